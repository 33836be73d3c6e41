/*
 * Reads the serving cell's identity and location area code from a TelephonyManager. From Android O
 * both getters inspect only the first entry of getAllCellInfo, taking the GSM cell id or the CDMA
 * base station id for the identity and the GSM LAC. When that list is null or empty, when its
 * first entry is another type, and on older versions, they fall back to the legacy getCellLocation
 * helpers. Those helpers return -1 when the location is of no recognised type.
 */
package com.pelrotor.android.device;

import android.os.Build;
import android.telephony.CellIdentityCdma;
import android.telephony.CellIdentityGsm;
import android.telephony.CellInfo;
import android.telephony.CellInfoCdma;
import android.telephony.CellInfoGsm;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.cdma.CdmaCellLocation;
import android.telephony.gsm.GsmCellLocation;

import java.util.List;

import org.jetbrains.annotations.NotNull;

public final class TelephonyCellKt {
    public static final int getCellId(@NotNull TelephonyManager telephonyManager) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            // A null or empty list gives null here, which fails every instanceof check below and
            // so reaches the legacy lookup.
            CellInfo info = allCellInfo != null?kotlin.collections.CollectionsKt.firstOrNull(allCellInfo):null;
            if(info instanceof CellInfoGsm) {
                CellIdentityGsm cellIdentity = ((CellInfoGsm)info).getCellIdentity();
                return cellIdentity.getCid();
            } else if(info instanceof CellInfoCdma) {
                CellIdentityCdma cellIdentity = ((CellInfoCdma)info).getCellIdentity();
                // A CDMA cell has no cid, so its base station id is returned in that slot.
                return cellIdentity.getBasestationId();
            } else {
                // Any other first entry, for example an LTE cell, is not read here at all.
                return cellIdFromLocation(telephonyManager);
            }
        } else {
            return cellIdFromLocation(telephonyManager);
        }
    }

    public static final int getLac2(@NotNull TelephonyManager telephonyManager) {
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            List<CellInfo> allCellInfo = telephonyManager.getAllCellInfo();
            CellInfo info = allCellInfo != null?kotlin.collections.CollectionsKt.firstOrNull(allCellInfo):null;
            if(info instanceof CellInfoGsm) {
                CellIdentityGsm cellIdentity = ((CellInfoGsm)info).getCellIdentity();
                // Only GSM identities are read for a LAC, so a CDMA first entry also drops to the
                // legacy path.
                return cellIdentity.getLac();
            } else {
                return lacFromLocation(telephonyManager);
            }
        } else {
            return lacFromLocation(telephonyManager);
        }
    }

    private static final int cellIdFromLocation(@NotNull TelephonyManager manager) {
        CellLocation loc = manager.getCellLocation();
        if(loc instanceof GsmCellLocation) {
            return ((GsmCellLocation)loc).getCid();
        } else if(loc instanceof CdmaCellLocation) {
            return ((CdmaCellLocation)loc).getBaseStationId();
        } else {
            // -1 also covers a null location, since null fails both instanceof tests.
            return -1;
        }
    }

    private static final int lacFromLocation(@NotNull TelephonyManager manager) {
        CellLocation loc = manager.getCellLocation();
        return loc instanceof GsmCellLocation?((GsmCellLocation)loc).getLac():-1;
    }
}
