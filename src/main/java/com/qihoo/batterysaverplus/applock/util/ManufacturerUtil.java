/*
 * Checks the running device against a manufacturer name, or against a PhoneModel entry that pairs
 * a manufacturer with a model string, by reading Build.MANUFACTURER and Build.MODEL.
 */
package com.qihoo.batterysaverplus.applock.util;

import android.os.Build;

import java.util.Locale;

public class ManufacturerUtil {

    public static boolean isManufacturer(String manufacturer) {

        // Only the device value is lowercased, with Locale.US, so the argument must already be
        // lowercase. "samsung" can match, but "Samsung" never does.
        String currentManufacture = Build.MANUFACTURER.toLowerCase(Locale.US);

        if (currentManufacture.equals(manufacturer)) {

            return true;

        } else {

            return false;

        }

    }

    public enum PhoneModel{

        SamSungA7("samsung","SM-A7000");

        public String manufacturer;
        public String model;

        PhoneModel(String manufacturer,String model){

            this.model = model;

            this.manufacturer = manufacturer;

        }

    }

    /**
     * whether the current phone has the given manufacturer and model
     * @param model
     * @return
     */
    public static boolean matchesPhoneModel(PhoneModel model){

        if (model == null) {
            return false;
        }

        boolean bManufacturer = isManufacturer(model.manufacturer);

        if(!bManufacturer) {
            return false;
        }

        // The model comparison is exact and case-sensitive, unlike the lowercased manufacturer
        // check, so "SM-A7000" must match Build.MODEL character for character.
        boolean bModel = android.os.Build.MODEL.equals(model.model);

        if(!bModel){
            return false;
        }

        return true;

    }

}
