/*
 * Maps the two genders to integer codes through getGender: MEN gives 1, WOMEN gives 2, and null
 * gives 3.
 */
package com.zennerix.ad.interfaces;

public enum BxmGender {
    MEN,
    WOMEN;

    public static int getGender(BxmGender gender) {
        if (gender == MEN){
            return 1;
        }else if (gender == WOMEN){
            return 2;
        }else{
            return 3;
        }
    }
}
