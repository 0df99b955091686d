/*
 * Fills one shared static list from an asset file by keeping the text before the first comma of
 * each line and skipping lines where that text is blank. The first call that adds any symbol fills
 * the list, and later calls return at once.
 */
package com.lorlerel.highlowscanner.Stocks;

import android.content.Context;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;

/**
 * The stock symbols offered as suggestions by the search screens, read from the first column of
 * an asset CSV file.
 */
public class LoadSymbols {

    public static ArrayList<String> symbols_list = new ArrayList<>();

    /**
     * Reads the file only once; later calls keep the list already loaded.
     */
    public static void readSymbols(Context context, String name) {
        // The empty list is the only guard, so a file that yields no symbols is read again on
        // every call.
        if (!symbols_list.isEmpty()) {
            return;
        }
        try (BufferedReader reader = new BufferedReader(new InputStreamReader(context.getAssets().open(name)))) {
            String line;
            while ((line = reader.readLine()) != null) {
                String symbol = line.split(",")[0].trim();
                if (!symbol.isEmpty()) {
                    symbols_list.add(symbol);
                }
            }
        } catch (IOException e) {
            // If the read fails partway, the lines already added stay in the list, and the
            // non-empty check then stops any later reload.
            e.printStackTrace();
        }
    }
}
