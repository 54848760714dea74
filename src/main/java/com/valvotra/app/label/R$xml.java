/*
 * Ids of the app's XML resources; the private constructor prevents instantiation.
 */
package com.valvotra.app.label;

public final class R$xml {
    public static int backup_rules = 2132082688;
    public static int data_extraction_rules = 2132082689;
    public static int provider_paths = 2132082690;

    private R$xml() {
    }
}
