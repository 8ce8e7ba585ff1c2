/*
 * Pairs a label string with a value string, both set only in the constructor and read through
 * getters.
 */
package app.pairs;

public class LabelValue {
    private String label;
    private String value;

    public LabelValue(String label, String value, boolean processed) {
        this.label = label;
        this.value = value;
    }

    public String getLabel() {
        return label;
    }

    public String getValue() {
        return value;
    }
}
