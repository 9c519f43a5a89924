/*
 * Classifies an IMSI by its first five digits, country code 460 plus network code, as one of three
 * Chinese carriers, and maps it to a numeric operator ID. A null IMSI matches no carrier.
 */
package com.cyravel.android.inpno.util;

/**
 * 运营商工具类
 * 
 */
public class OperatorUtil {

	public static boolean isTelecom(String imsi) {
		if(imsi != null && (imsi.startsWith("46003") || imsi.startsWith("46005") || imsi.startsWith("46011"))) {
			return true;
		}
		return false;
	}
	
	public static boolean isUnicom(String imsi) {
		if(imsi != null && (imsi.startsWith("46001") || imsi.startsWith("46006"))) {
			return true;
		}
		return false;
	}
	
	public static boolean isChinaMobile(String imsi) {
		if(imsi != null && (imsi.startsWith("46000") || imsi.startsWith("46002") || imsi.startsWith("46007"))) {
			return true;
		}
		return false;
	}
	
	/**
	 * 获取运营商ID
	 * 
	 * @param imsi
	 * @return
	 */
	public static int getOperatorId(String imsi) {
		// This starting value is always overwritten by one of the branches below.
		int operatorId = 86002;
		if(isChinaMobile(imsi)) {
			operatorId = 86002;	// China Mobile
		} else if(isUnicom(imsi)) {
			operatorId = 86003;	// China Unicom
		} else {
			// Covers null, unknown prefixes and the Telecom prefixes alike; isTelecom is never
			// consulted here.
			operatorId = 86001;	// otherwise treated as China Telecom
		}
		return operatorId;
	}
}
