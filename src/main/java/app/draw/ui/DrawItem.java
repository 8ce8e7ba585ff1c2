/*
 * Pairs a PrizeDraw with a selection flag that the draw list reads and changes. Two items are
 * equal when their draw numbers match as strings, whatever their selection. For example, two items
 * for draw 42 both compare "42".
 */
package app.draw.ui;

import app.payment.PrizeDraw;

public class DrawItem {

    private PrizeDraw draw;
    private boolean selected;

    public DrawItem(PrizeDraw draw, boolean selected) {
        this.draw = draw;
        this.selected = selected;
    }

    public PrizeDraw getDraw() {
        return draw;
    }

    public boolean isSelected() {
        return selected;
    }

    public void setSelected(boolean selected) {
        this.selected = selected;
    }

    @Override
    public boolean equals(Object o) {
        return (o != null && o instanceof DrawItem) && (String.valueOf(draw.getDrawNumber()).equals(String.valueOf(((DrawItem) o).getDraw().getDrawNumber())));
    }

    @Override
    public String toString() {
        return String.valueOf(draw.getDrawNumber());
    }
}
