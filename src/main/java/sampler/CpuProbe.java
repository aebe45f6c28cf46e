/*
 * Reads per-processor details through OSHI and turns them into CpuInfo records, returning null
 * when the hardware layer, the processor list or every reading is unavailable. For each processor
 * the vendor, family, model, stepping and name getters are tried one at a time. If family, model
 * or stepping is still -1 afterwards, all three are read from the processor's identifier text
 * instead. Fields this probe cannot read are passed as -1 or null, and a lone result is rebuilt
 * with the processor count as its last argument.
 */
package sampler;

import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import oshi.SystemInfo;
import oshi.hardware.HardwareAbstractionLayer;
import oshi.hardware.Processor;

public final class CpuProbe {

    public final Object value;
    public final int slot;

    public CpuProbe(Object value, int slot) {
        this.value = value;
        this.slot = slot;
    }

    public static CpuInfo[] readCpuInfo() {
        SystemInfo systemInfo = new SystemInfo();
        HardwareAbstractionLayer hal;
        // Without a hardware layer nothing can be read, so null is returned rather than an empty
        // array.
        if ((hal = systemInfo.getHardware()) == null) return null;
        Processor[] processors;
        // A null or empty processor array also yields null; the later isEmpty check covers
        // processors that exist but gave no data at all.
        if ((processors = hal.getProcessors()) == null || processors.length == 0) return null;
        List<CpuInfo> list = new ArrayList<CpuInfo>(processors.length);
        for (Processor processor : processors) {
            // Every OSHI call is guarded separately so one failing getter doesn't lose the rest.
            String vendor = null;
            // -1 marks a number that was not read, and any -1 here triggers the identifier
            // fallback below.
            int family = -1, model = -1, stepping = -1;
            String name = null;
            {
                // Set by any getter that returns without throwing, even one that returns null, and
                // by any identifier number that parses; a processor with nothing read adds no
                // entry.
                boolean any = false;
                try {
                    vendor = processor.getVendor();
                    any = true;
                } catch (Throwable e) {
                }
                try {
                    family = IntParser.parseInt(processor.getFamily());
                    any = true;
                } catch (Throwable e) {
                }
                try {
                    model = IntParser.parseInt(processor.getModel());
                    any = true;
                } catch (Throwable e) {
                }
                try {
                    stepping = IntParser.parseInt(processor.getStepping());
                    any = true;
                } catch (Throwable e) {
                }
                try {
                    name = processor.getName();
                    any = true;
                } catch (Throwable e) {
                }
                if ((family == -1 || model == -1 || stepping == -1)) {
                    // Fall back to the "family X model Y stepping Z" parts of the identifier.
                    String identifier = null;
                    try {
                        identifier = processor.getIdentifier();
                    } catch (Throwable e) {
                    }
                    if (identifier != null) {
                        // Tokens are lower-cased and split on whitespace, so "Intel64 Family 6
                        // Model 158 Stepping 10" gives family 6, model 158 and stepping 10; a
                        // value found here replaces one the getters already set.
                        String[] tokens = identifier.toLowerCase(Locale.ENGLISH).split("\\s+");
                        // Stops one token short of the end so tokens[i + 1] always exists; after a
                        // keyword's number parses, i++ skips past that number.
                        for (int i = 0; i < tokens.length - 1; i++) {
                            switch (tokens[i]) {
                                case "family":
                                    // If the token after a keyword does not parse, the field keeps
                                    // its earlier value and the scan moves on.
                                    try {
                                        family = IntParser.parseInt(tokens[i + 1]);
                                        i++;
                                        any = true;
                                    } catch (NumberFormatException e) {
                                    }
                                    break;
                                case "model":
                                    try {
                                        model = IntParser.parseInt(tokens[i + 1]);
                                        i++;
                                        any = true;
                                    } catch (NumberFormatException e) {
                                    }
                                    break;
                                case "stepping":
                                    try {
                                        stepping = IntParser.parseInt(tokens[i + 1]);
                                        i++;
                                        any = true;
                                    } catch (NumberFormatException e) {
                                    }
                                    break;
                            }
                        }
                    }
                }
                if (any) {
                    list.add(new CpuInfo(-1, vendor, family, model, stepping, -1, name, -1, -1, -1, -1));
                }
            }
        }
        if (list.isEmpty()) return null;
        // A single entry whose logicalCount is still -1 is rebuilt with every other field copied
        // and processors.length as the last argument; for example, if 4 processors were listed and
        // only one gave data, that argument is 4.
        if (list.size() == 1 && list.get(0).logicalCount == -1) {
            CpuInfo ci = list.remove(0);
            ci = new CpuInfo(ci.packageId, ci.vendor, ci.family, ci.model, ci.stepping, ci.maxFreq, ci.name, ci.l2Cache, ci.l3Cache, ci.physicalCount, processors.length);
            list.add(ci);
        }
        return list.toArray(new CpuInfo[0]);
    }

}
