/*
 * Encrypts and decrypts with Triple DES (DESede) through the JCE, using the
 * DESede/ECB/PKCS5Padding transformation unless the caller names another. Every entry point either
 * takes a ready Key or raw key bytes; raw bytes are turned into a Key by toKey, and all byte
 * overloads end in the two methods that take a Key and a cipherAlgorithm. The String helpers do
 * the same work in one step and wrap the ciphertext as Base64 text. No method throws: any failure
 * is logged and returned as null.
 */
package com.elrevio.common.encrypt.des;

import com.elrevio.common.encrypt.Base64;

import java.security.Key;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESedeKeySpec;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class DESedeUtil {
	private static final Log LOGGER = LogFactory.getLog(DESedeUtil.class);

    /**
     * DES算法
     */
    private static final String KEY_ALGORITHM = "DESede";
    
    /**
     * 加密、解密实际使用的模式/填充
     */
    private static final String DEFAULT_CIPHER_ALGORITHM = "DESede/ECB/PKCS5Padding";

    /**
     * 生成密钥
     */
    public static byte[] initSecretKey() {
        // The 168-bit size gives three independent 56-bit DES keys, and the JCE encodes a DESede
        // key as 24 bytes with one parity bit per byte. The result can therefore go straight to
        // toKey, and any provider failure is logged and returned as null.
        try {
            // 实例化密钥生成器
            KeyGenerator kg = KeyGenerator.getInstance(KEY_ALGORITHM);
            // 初始化密钥生成器，168位
            kg.init(168);
            // 生成密钥
            SecretKey secretKey = kg.generateKey();
            // 获取二进制密钥编码形式
            return secretKey.getEncoded();
        } catch (Exception e) {
        	LOGGER.error("initSecretKey() exception: ", e);
			return null;
		}

    }

    /**
     * 转换密钥(key长度至少为24个字节[192bit])
     */
    private static Key toKey(byte[] key) {
		try {
			// DESedeKeySpec reads only the first 24 bytes, so extra bytes are ignored and a
			// shorter array throws. That exception, like an unknown algorithm, becomes a null Key,
			// and cipher.init then rejects it in the encrypt or decrypt overloads.
			DESedeKeySpec dks = new DESedeKeySpec(key);
			// 实例化密钥工厂
			SecretKeyFactory skf = SecretKeyFactory.getInstance(KEY_ALGORITHM);
			// 生成密钥
			return skf.generateSecret(dks);
		} catch (Exception e) {
			LOGGER.error("toKey(byte[] key) exception: ", e);
			return null;
		}

    }

    /**
     * 加密
     * @param data
     * @param key
     * @return byte[]
     */
    public static byte[] encrypt(byte[] data, Key key) {
    	try {
    		// Every encrypt overload ends in encrypt(byte[], Key, String), so the default
    		// transformation and the null-on-failure rule are applied in one place.
    		return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
		} catch (Exception e) {
			LOGGER.error("encrypt(byte[] data, Key key) exception: ", e);
			return null;
		}
    }

    /**
     * 加密
     * @param data
     * @param key
     * @return byte[]
     */
    public static byte[] encrypt(byte[] data, byte[] key) {
    	try {
    		return encrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
		} catch (Exception e) {
			LOGGER.error("encrypt(byte[] data, byte[] key) exception: ", e);
			return null;
		}
    }

    /**
     * 加密
     * @param data
     * @param key
     * @param cipherAlgorithm
     * @return byte[]
     */
    public static byte[] encrypt(byte[] data, byte[] key, String cipherAlgorithm) {
    	try {
    		// 还原密钥
            Key k = toKey(key);
            // A null k from toKey is passed on unchanged; Cipher.init then rejects it and the
            // callee logs the error and returns null.
            return encrypt(data, k, cipherAlgorithm);
		} catch (Exception e) {
			LOGGER.error("encrypt(byte[] data, byte[] key, String cipherAlgorithm) exception: ", e);
			return null;
		}
    }

    /**
     * 加密
     * @param data
     * @param key
     * @param cipherAlgorithm
     * @return byte[]
     */
    public static byte[] encrypt(byte[] data, Key key, String cipherAlgorithm) {
    	// With PKCS5Padding the output is a whole number of 8-byte blocks and is always longer
    	// than the input. For example, 20 bytes encrypt to 24, and 16 bytes also give 24 because a
    	// full padding block is added.
    	try {
    		// 实例化
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 初始化，设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, key);
            // 执行操作
            return cipher.doFinal(data);
		} catch (Exception e) {
			LOGGER.error("encrypt(byte[] data, Key key, String cipherAlgorithm) exception: ", e);
			return null;
		}
    }
    
    /**
     * Both strings become bytes in the platform default charset, so the key string must give at
     * least 24 bytes in that charset, and the decrypting side must use the same charset. The
     * ciphertext is returned as text through Base64.encodeToString.
     */
    public static String encrypt2Base64Str(String data, String key, String cipherAlgorithm) {
    	try {
    		// 实例化
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 初始化，设置为加密模式
            cipher.init(Cipher.ENCRYPT_MODE, toKey(key.getBytes()));
            // 执行操作
            byte[] encryptData = cipher.doFinal(data.getBytes());
            return Base64.encodeToString(encryptData);
		} catch (Exception e) {
			LOGGER.error("encrypt(byte[] data, Key key, String cipherAlgorithm) exception: ", e);
			return null;
		}
    }
    
    public static String encrypt2Base64Str(String data, String key) {
    	return encrypt2Base64Str(data, key, DEFAULT_CIPHER_ALGORITHM);
    }

    /**
     * 解密
     * @param data
     * @param key
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, byte[] key) {
    	try {
    		// Every decrypt overload ends in decrypt(byte[], Key, String), mirroring the encrypt
    		// chain.
    		return decrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
		} catch (Exception e) {
			LOGGER.error("decrypt(byte[] data, byte[] key) exception: ", e);
			return null;
		}
    }

    /**
     * 解密
     * @param data
     * @param key
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, Key key) {
    	try {
    		return decrypt(data, key, DEFAULT_CIPHER_ALGORITHM);
		} catch (Exception e) {
			LOGGER.error("decrypt(byte[] data, Key key) exception: ", e);
			return null;
		}
    }

    /**
     * 解密
     * @param data
     * @param key
     * @param cipherAlgorithm
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, byte[] key, String cipherAlgorithm) {
    	try {
    		Key k = toKey(key);
            return decrypt(data, k, cipherAlgorithm);
		} catch (Exception e) {
			LOGGER.error("decrypt(byte[] data, byte[] key, String cipherAlgorithm)  exception: ", e);
			return null;
		}
    }

    /**
     * 解密
     * @param data
     * @param key
     * @param cipherAlgorithm
     * @return byte[]
     */
    public static byte[] decrypt(byte[] data, Key key, String cipherAlgorithm) {
    	// The input length must be a multiple of 8. With a wrong key or altered bytes, the padding
    	// check in doFinal usually fails, and that failure is logged and returned as null.
    	try {
    		// 实例化
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 初始化，设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, key);
            // 执行操作
            return cipher.doFinal(data);
		} catch (Exception e) {
			LOGGER.error("decrypt(byte[] data, Key key, String cipherAlgorithm)  exception: ", e);
			return null;
		}
    }
    
    /**
     * Reverses encrypt2Base64Str: the text is Base64-decoded, decrypted and rebuilt in the default
     * charset. It round-trips only when both sides use the same key string, transformation and
     * charset.
     */
    public static String decryptBase64String(String data, String key, String cipherAlgorithm) {
    	try {
    		// 实例化
            Cipher cipher = Cipher.getInstance(cipherAlgorithm);
            // 初始化，设置为解密模式
            cipher.init(Cipher.DECRYPT_MODE, toKey(key.getBytes()));
            // 执行操作
            byte[] decryptData = cipher.doFinal(Base64.decode(data));
            return new String(decryptData);
		} catch (Exception e) {
			LOGGER.error("decrypt(byte[] data, Key key, String cipherAlgorithm)  exception: ", e);
			return null;
		}
    }
    
    public static String decryptBase64String(String data, String key) {
    	return decryptBase64String(data, key, DEFAULT_CIPHER_ALGORITHM);
    }

	/**
	 * Runs one round trip through encrypt2Base64Str and decryptBase64String and prints both
	 * results; the second printed value should equal data.
	 */
	public static void main(String[] args) throws Exception {
		String key = "DESEDE_KEY_PLACEHOLDER_0123456789";
		String data = "appid=APP_ID_PLACEHOLDER&areaid=0&deviceid=DEVICE_ID_PLACEHOLDER"
				+ "&seq=1528458974049&simid=SIM_ID_PLACEHOLDER&token=TOKEN_PLACEHOLDER";
		
		String encryptStr = encrypt2Base64Str(data, key);
		System.out.println("加密后数据: " + encryptStr);
		String decryptData = decryptBase64String(encryptStr, key);
		System.out.println("解密后数据: " + decryptData);
	}
}
