/*
 * Builds a request signature and, optionally, a signed query string. The caller's parameters are
 * copied into a key-sorted map, and "signature_method", the merchant-name parameter and
 * "timestamp" are added. Every pair except "signature" is then joined as name=value in key order
 * with no separator, the secret key is appended, and the MD5 digest of the result is stored back
 * under "signature". The overloads all funnel into the six-argument String-timestamp version.
 * getSignature returns only the digest, and generateSignedUrl turns the whole signed map into URL
 * parameters.
 */
package com.elrevio.common.httpsignature;

import com.elrevio.common.StringUtil;
import com.elrevio.common.encrypt.md5.MD5Coder;

import java.net.URLEncoder;
import java.util.Iterator;
import java.util.Map;
import java.util.TreeMap;

import org.slf4j.Logger;
import org.slf4j.LoggerFactory;

/**
 * 签名验证工具
 */
public class SignatureUtil {

    /**
     * Used only for the debug line that logs the string to be signed.
     */
    private static final Logger LOGGER = LoggerFactory.getLogger(SignatureUtil.class);

    /**
     * Returns only the digest, which is the same value as
     * generateSignatureParam(...).get("signature").
     */
    public static String getSignature(Map<String, String> businessParams,
                                                String merchantName,
                                                String secretKey,
                                                String signType,
                                                String timestampSecond,
                                                String merchantNameParamName) {
        Map<String, String> signedParamsMap = generateSignatureParam(businessParams, merchantName, secretKey, signType, timestampSecond, merchantNameParamName);
        return signedParamsMap.get("signature");
    }

    /**
     * Same as the String overload; the long timestamp is turned into its decimal text on the way
     * through.
     */
    public static String getSignature(Map<String, String> businessParams,
                                                String merchantName,
                                                String secretKey,
                                                String signType,
                                                long timestampSecond,
                                                String merchantNameParamName) {
        Map<String, String> signedParamsMap = generateSignatureParam(businessParams, merchantName, secretKey, signType, timestampSecond, merchantNameParamName);
        return signedParamsMap.get("signature");
    }

    public static Map<String, String> generateSignatureParam(Map<String, String> businessParams,
                                                             String merchantName,
                                                             String secretKey,
                                                             String signType) {
        // Uses the current time in whole seconds, truncated by integer division (for example
        // 12345678 ms gives 12345), and the key name "merchant_name".
        return generateSignatureParam(businessParams, merchantName, secretKey, signType, System.currentTimeMillis() / 1000L, "merchant_name");
    }

    public static Map<String, String> generateSignatureParam(Map<String, String> businessParams,
                                                             String merchantName,
                                                             String secretKey,
                                                             String signType,
                                                             long timestampSecond,
                                                             String merchantNameParamName) {
        // String concatenation turns the long into plain decimal digits, so 100L becomes "100".
        return generateSignatureParam(businessParams, merchantName, secretKey, signType, "" + timestampSecond, merchantNameParamName);
    }

    public static Map<String, String> generateSignatureParam(Map<String, String> businessParams,
                                                             String merchantName,
                                                             String secretKey,
                                                             String signType,
                                                             String timestampSecond,
                                                             String merchantNameParamName) {
        // The TreeMap's natural String order makes the concatenation order fixed, so both sides of
        // a check build the same string from the same pairs.
        TreeMap<String, String> signedParamsMap = new TreeMap<String, String>();
        if (businessParams != null) {
            signedParamsMap.putAll(businessParams);
        }

        //增加必要的参数
        signedParamsMap.put("signature_method", signType);
        // The three required entries go in after putAll, so they overwrite caller parameters with
        // the same names. A null merchantNameParamName makes the TreeMap throw
        // NullPointerException.
        signedParamsMap.put(merchantNameParamName, merchantName);
        signedParamsMap.put("timestamp", "" + timestampSecond);

        // Example: params {b=2, a=1}, signType "MD5", merchant key "merchant_name" with value m
        // and timestamp "100" give "a=1b=2merchant_name=msignature_method=MD5timestamp=100", and
        // then the secret key is appended.
        StringBuffer verifyOrigSb = new StringBuffer("");
        for (Iterator<String> iterator = signedParamsMap.keySet().iterator(); iterator.hasNext();) {
            String paraName = iterator.next();
            if (paraName == null) {
                continue;
            }
            String paraValue = signedParamsMap.get(paraName);

            // A "signature" value passed in by the caller is left out of the signed string and is
            // replaced at the end.
            if ("signature".equals(paraName)) {
                //跳过signature
            } else {
                // A null or empty value still adds "name=", so the parameter's presence is part of
                // what gets signed.
                if (StringUtil.isNotEmpty(paraValue)) {
                    verifyOrigSb.append(paraName + "=" + paraValue);
                } else {
                    verifyOrigSb.append(paraName + "=");
                }
            }
        }
        // Logged before the secret key is appended, so the key does not reach the log.
        LOGGER.debug("signature string: " + verifyOrigSb.toString());
        verifyOrigSb.append(secretKey);

        String realVerifyCode = "";
        // The match is exact and case-sensitive. For any other signType the stored signature is
        // the empty string.
        if ("MD5".equals(signType)) {
            realVerifyCode = MD5Coder.md5Encode(verifyOrigSb.toString());
        }

        signedParamsMap.put("signature", realVerifyCode);
        return signedParamsMap;
    }

    /**
     * Goes through the four-argument overload, so the URL always carries the current timestamp and
     * the key "merchant_name".
     */
    public static String generateSignedUrl(String urlPrefix,
                                           Map<String, String> businessParams,
                                           String merchantName,
                                           String secretKey,
                                           String signType) {
        Map<String, String> paramsMap = generateSignatureParam(businessParams, merchantName, secretKey, signType);
        StringBuffer sbRet = new StringBuffer();
        if (urlPrefix == null) {
            urlPrefix = "";
        }
        boolean haveQuestionMark = false;
        // If the prefix already contains '?', every parameter is joined with '&'. Otherwise the
        // first one gets '?'.
        if (urlPrefix.indexOf("?") >= 0) {
            haveQuestionMark = true;
        }
        sbRet.append(urlPrefix.trim());

        if (paramsMap == null || paramsMap.isEmpty()) {
            //do nothing
        } else {
            int paramCount = 0;
            for (Iterator<String> iterator = paramsMap.keySet().iterator(); iterator.hasNext();) {
                String paramKey = iterator.next();
                // Blank keys are skipped and not counted, so the next non-blank key still gets the
                // '?'.
                if (StringUtil.isBlank(paramKey)) {
                    continue;
                }
                String paramVal = paramsMap.get(paramKey);
                if (paramVal == null) {
                    paramVal = "";
                }
                if(!haveQuestionMark && paramCount == 0) {
                    sbRet.append("?");
                }else {
                    sbRet.append("&");
                }
                // Keys are trimmed but not URL-encoded.
                sbRet.append(paramKey.trim() + "=");
                // Blank values and the literal text "null" or "NULL" leave just "key=". Other
                // values are URL-encoded as UTF-8, and if encoding fails the error is logged and
                // the raw value is appended.
                if(StringUtil.isNotBlank(paramVal) && !"null".equals(paramVal) && !"NULL".equals(paramVal)) {
                    try {
                        paramVal = URLEncoder.encode(paramVal, "UTF-8");
                    } catch (Exception e) {
                        LOGGER.error(" URLEncoder(" + paramVal + ") error: ", e);
                    }
                    sbRet.append(paramVal);
                }
                paramCount ++ ;
            }
        }
        return sbRet.toString();
    }
}
