/*
 * Turns one text blob, optionally decrypted, into eight BondItem lists, one per denomination, when
 * the store is constructed. For each denomination, the section tagged with its value is pulled out
 * and its six-digit numbers are turned into items of that denomination. Any exception during
 * loading resets all eight lists to empty, so no getter returns null after construction. The
 * getters hand out the internal lists themselves, so changes a caller makes to a list are kept by
 * the store.
 */
package app.payment;

import android.content.Context;

import app.bonds.BondItem;
import app.draws.AesDecryptor;
import app.draws.IoUtils;
import app.draws.IoUtils.StoragePaths;
import app.draws.TextExtractor;

import java.io.File;
import java.util.ArrayList;

public class BondStore {
    private ArrayList<BondItem> bonds100;
    private ArrayList<BondItem> bonds15000;
    private ArrayList<BondItem> bonds1500;
    private ArrayList<BondItem> bonds200;
    private ArrayList<BondItem> bonds25000;
    private ArrayList<BondItem> bonds40000;
    private ArrayList<BondItem> bonds7500;
    private ArrayList<BondItem> bonds750;

    private Context context;
    private String data;
    private boolean encoded;

    private File file;
    private boolean useDefaultFile;

    /**
     * useDefaultFile must be non-null. It is unboxed into the primitive field outside any try, so
     * null throws NullPointerException from the constructor.
     */
    public BondStore(Context context, String data, boolean encoded, Boolean useDefaultFile) {
        this.context = context;
        this.data = data;
        this.encoded = encoded;
        this.useDefaultFile = useDefaultFile;
        this.loadBonds(false);
    }

    /**
     * read picks the source: true reads the file, or uses "" if the file does not exist, and false
     * uses the data given to the constructor. With read true, file must already be set. It is
     * assigned only at the end of a successful load when useDefaultFile is true.
     */
    private void loadBonds(boolean read) {
        try {
            String data_ = null;
            if (read) {
                if (file.exists()) {
                    data_ = IoUtils.readFile(file);
                } else {
                    data_ = "";
                }
            } else {
                data_ = data;
            }
            // An empty string is not decrypted, so a missing file simply yields eight empty lists.
            if (encoded && !data_.isEmpty()) {
                data_ = AesDecryptor.decryptAes(data_);
            }

            // Each result is wrapped in a new ArrayList, so the store holds its own mutable
            // ArrayList for every denomination. A null result from extraction throws here and ends
            // in the catch below.
            bonds100 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "100"), 100));
            bonds200 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "200"), 200));
            bonds750 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "750"), 750));
            bonds1500 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "1500"), 1500));
            bonds7500 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "7500"), 7500));
            bonds15000 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "15000"), 15000));
            bonds25000 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "25000"), 25000));
            bonds40000 = new ArrayList<>(TextExtractor.extractSixDigitNumbers(context, TextExtractor.extractTag(data_, "40000"), 40000));

            if (useDefaultFile) {
                // The file is set after parsing, so it plays no part in this load. It is skipped
                // entirely if any step above threw.
                file = new File(StoragePaths.lockersDir, "default.pbl");
            }

        } catch (Exception ignored) {
            // Lists already built before the failure are discarded too, so partial results from
            // one load never mix with empty ones.
            bonds100 = new ArrayList<>();
            bonds200 = new ArrayList<>();
            bonds750 = new ArrayList<>();
            bonds1500 = new ArrayList<>();
            bonds7500 = new ArrayList<>();
            bonds15000 = new ArrayList<>();
            bonds25000 = new ArrayList<>();
            bonds40000 = new ArrayList<>();
        }
    }

    /**
     * Returns the live list, not a copy.
     */
    public ArrayList<BondItem> getBonds100() {
        return bonds100;
    }

    public ArrayList<BondItem> getBonds15000() {
        return bonds15000;
    }

    public ArrayList<BondItem> getBonds1500() {
        return bonds1500;
    }

    public ArrayList<BondItem> getBonds200() {
        return bonds200;
    }

    public ArrayList<BondItem> getBonds25000() {
        return bonds25000;
    }

    public ArrayList<BondItem> getBonds40000() {
        return bonds40000;
    }

    public ArrayList<BondItem> getBonds7500() {
        return bonds7500;
    }

    public ArrayList<BondItem> getBonds750() {
        return bonds750;
    }

}
