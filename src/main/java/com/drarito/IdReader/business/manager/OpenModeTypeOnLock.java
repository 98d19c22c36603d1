/*
 * Numbers the ways a lock can be opened, gives the byte length of a credential for each way, and
 * maps raw type values of 10 to 40 onto those numbers.
 */
package com.drarito.IdReader.business.manager;

/**
 * 门锁上的开锁方式
 */
public class OpenModeTypeOnLock {
    public static final int Password = 1;  //密码开锁
    public static final int ICCard = 2;  //IC卡开锁
    public static final int IDCard = 3;  //ID卡
    public static final int Fringer = 4;  //指纹
    public static final int App = 5;  //APP

    /**
     * With fromAppToLock true, returns the bytes of the code alone. With false, returns the longer
     * record read from the lock, for example 8 instead of 4 for an IC card. Both return 0 for App
     * and unknown modes.
     */
    public static final int getDataLength(int openModeOnLock, boolean fromAppToLock) {
        if(fromAppToLock) {
            if (openModeOnLock == Password) {
                return 6;
            } else if (openModeOnLock == ICCard) {
                return 4;
            } else if (openModeOnLock == IDCard) {
                return 32;
            } else if (openModeOnLock == Fringer) {
                return 2;
            }
        }
        else
        {
            if (openModeOnLock == Password) {
                return 9;
            } else if (openModeOnLock == ICCard) {
                return 8;
            } else if (openModeOnLock == IDCard) {
                return 35;
            } else if (openModeOnLock == Fringer) {
                return 2;
            }
        }
        return 0;
    }

    /**
     * Any value other than 10, 20, 30 or 40 falls back to App.
     */
    public static final int parseTypeOnLock(int openModeType)
    {
        if(openModeType == 40)
        {
            return IDCard;
        }
        else if(openModeType == 20)
        {
            return Fringer;
        }
        else if(openModeType == 30)
        {
            return ICCard;
        }
        else if(openModeType == 10)
        {
            return Password;
        }
        else
            return App;
    }
}
