/*
 * Holds a fixed list of display name and package name pairs, filled in the constructor, so every
 * new instance starts with the same twelve entries in the same order. The list is public and
 * mutable, so a caller can add to or change the entries of its own instance.
 */
package com.obvelin.mobile.Security;

import java.util.ArrayList;
import java.util.List;

/**
 * Well-known antivirus and security apps. Two or more of them installed at once is the
 * "Fazlalık" (redundancy) risk.
 */
public class SafeAppRegistry {

    public static class Entry {
        public final String name;
        public final String packageName;

        /**
         * Package-private, so only code in this package can create entries.
         */
        Entry(String name, String packageName) {
            this.name = name;
            this.packageName = packageName;
        }
    }

    public List<Entry> apps = new ArrayList<Entry>();

    public SafeAppRegistry() {
        // Each entry pairs a label to show with the package name the installed app would have.
        apps.add(new Entry("Avast Antivirus", "com.avast.android.mobilesecurity"));
        apps.add(new Entry("AVG AntiVirus", "com.antivirus"));
        apps.add(new Entry("Kaspersky", "com.kms.free"));
        apps.add(new Entry("ESET Mobile Security", "com.eset.ems2.gp"));
        apps.add(new Entry("Bitdefender", "com.bitdefender.security"));
        apps.add(new Entry("Norton", "com.symantec.mobilesecurity"));
        apps.add(new Entry("McAfee", "com.wsandroid.suite"));
        apps.add(new Entry("Lookout", "com.lookout"));
        apps.add(new Entry("Malwarebytes", "org.malwarebytes.antimalware"));
        apps.add(new Entry("Trend Micro", "com.trendmicro.tmmspersonal"));
        apps.add(new Entry("Dr.Web", "com.drweb"));
        apps.add(new Entry("Sophos", "com.sophos.smsec"));
    }
}
