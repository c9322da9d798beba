/*
 * Static helpers shared by the whole process. They read streams and files, parse token replies
 * from loose JSON, write optional JSON fields, look up the local address and network name, build a
 * UTC timestamp, hash with SHA-1 and escape JSON strings. Shared static state is a lazily built
 * thread pool, one StateListener slot and two report flags that setReportAllow always sets
 * together. The only instance method, isLoggable, is reached through DalvolinLog, which holds an
 * instance and owns the minLevel floor it checks. Checked IOExceptions and
 * NoSuchAlgorithmException are rethrown unchanged through sneakyThrow, so callers see them without
 * a throws clause.
 */
package com.dalvolin.core;

import android.content.Context;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.telephony.CellLocation;
import android.telephony.TelephonyManager;
import android.telephony.gsm.GsmCellLocation;
import android.text.TextUtils;
import android.util.JsonReader;
import android.util.JsonToken;
import android.util.JsonWriter;
import android.util.Log;

import com.dalvolin.auth.NodeTokenInfo;
import com.dalvolin.portal.LogModule;
import com.dalvolin.a.netrequest.HttpOptions;
import com.dalvolin.core.netrequest.NetworkType;
import com.dalvolin.a.netrequest.RequestSpec;
import com.dalvolin.core.util.AccessToken;
import com.dalvolin.core.util.TimeZones;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.StringReader;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Enumeration;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

/**
 * 存放公用静态函数和变量的地方，进程级公用
 */
public class CommonUtils {

	/**
	 * 判断是否允许写日志
	 * @param tag 日志标签
	 * @param level 日志级别
	 * @return true表示允许写日志
	 */
	public boolean isLoggable(String tag, int level) {
		// Both checks must pass: the process-wide DalvolinLog.minLevel, then Android's own per-tag
		// level.
		if (level < DalvolinLog.minLevel) {
			// Levels below the floor are rejected before Android is asked. With the default DEBUG
			// floor, a VERBOSE call returns false whatever the tag's system setting is.
			return false;
		}
		return Log.isLoggable(tag, level);
	}

	
	public static LogModule appType;
	
	/**
	 * One process-wide slot: setListener replaces the previous listener, passing null clears it,
	 * and getListener returns whatever was set last, possibly null.
	 */
	private static StateListener listener;
	/**
	 * Built on the first getExecutor call and reused for every later call.
	 */
	private static Executor executor;

	/**
	 * Both flags start false and change only through setReportAllow.
	 */
	private static boolean tgReportAllowed = false;
	private static boolean authReportAllowed = false;

	/**
	 * Package-private, so that DalvolinLog can build the instance whose isLoggable it calls.
	 */
	CommonUtils(){}
	
	/**
	 * A null argument is ignored, and an IOException or RuntimeException from close is swallowed.
	 * This lets it run in finally blocks without replacing the exception already in flight.
	 */
	public static void closeQuietly(Closeable x) {
		if (x == null) {
			return;
		}
		try {
			x.close();
		} catch (RuntimeException | IOException e) {
			;
		}
	}
	
	/**
	 * 读取输入流
	 * @param inputStream 输入流
	 * @return 读到的数据。如果输入流为null，返回null
	 */
	public static byte[] readStream(InputStream inputStream) {
		try {
			if (inputStream != null) {
				// Copies in 1 KB chunks until read reports end of stream. An empty stream yields a
				// zero-length array, not null, and the stream is left open for the caller.
				ByteArrayOutputStream output = new ByteArrayOutputStream(1024); 
				byte[] buffer = new byte[1024];
				for (;;) {
					int bytesRead = inputStream.read(buffer, 0, buffer.length);
					if (bytesRead <= 0) {
						return output.toByteArray();
					} else {
						output.write(buffer, 0, bytesRead);
					}
				}
			}
			// Null is returned only when the stream itself is null.
			return null;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * 读取整个文件的数据
	 * @param file 文件对象
	 * @param bytesToRead 允许的最大文件长度
	 * @return 读到的数据
	 * @throws IOException 读取异常
	 */
	public static byte[] readFileBytes(File file, int bytesToRead) {
		try {
			// The size is checked against the limit before the file is opened, so an oversized
			// file fails without reading any bytes.
			int length = (int) file.length();
			if (length > bytesToRead) {
				throw new IOException("File is too large.");
			}
			FileInputStream input = null;
			try {
				input = new FileInputStream(file);
				byte[] result = new byte[length];
				// One read call must fill the whole array; any shortfall against the size taken
				// from length() surfaces as EOFException.
				int n = input.read(result);
				if (length != n) {
					throw new EOFException();
				}
				return result;
			} finally {
				// Runs on every path, including the too-large and size-mismatch throws.
				closeQuietly(input);
			}
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 从字节数组里读取10进制ASCII表示的数字
	 * @param buffer 缓冲区
	 * @param startPos 开始位置
	 * @param endPos 结束位置
	 * @param defaultValue 当数字解析不成功时候要返回的值
	 * @return 解析得到的数字。如果解析失败，则返回defaultValue
	 */
	public static long parseDecimal(byte[] buffer, int startPos, int endPos, long defaultValue) {
		// Only endPos is clipped to the array; a startPos past the end just yields defaultValue,
		// and a negative one throws.
		if (endPos > buffer.length) {
			endPos = buffer.length;
		}
		int pos = startPos;
		// Skips non-digit bytes, then returns the first run of digits. From 0 to 6 in "ab42x7",
		// 'a' and 'b' are skipped, 4 and 2 give 42, and 'x' stops the run. A '-' counts as a
		// skipped byte, so "-5" gives 5. With no digit at all, defaultValue is returned, and a run
		// too long for a long wraps around.
		while (pos < endPos) {
			if (Character.isDigit(buffer[pos])) {
				long result = buffer[pos] - '0';
				for (pos++; pos < endPos; ++pos) {
					int ch = buffer[pos];
					if (Character.isDigit(ch)) {
						result = result * 10 + (ch - '0');
					} else {
						break;
					}
				}
				return result;
			}
			++pos;
		}
		return defaultValue;
	}
	
	/**
	 * Null-safe equality: two nulls are equal, one null is unequal, otherwise a.equals(b) decides.
	 */
	public static boolean objectsEqual(Object a, Object b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return a.equals(b);
	}

	/**
	 * The reference check covers two nulls or the same boxed object. Float.compare then treats NaN
	 * as equal to NaN and 0.0f as unequal to -0.0f, which differs from primitive ==.
	 */
	public static boolean floatsEqual(Float a, Float b) {
		if (a == b) {
			return true;
		}
		if (a == null || b == null) {
			return false;
		}
		return Float.compare(a, b) == 0;
	}

	/**
	 * 获取默认的线程池
	 * @return 线程池
	 */
	public static synchronized Executor getExecutor() {
		// Runs under the class lock, so concurrent first calls still create only one pool.
		if (executor == null) {
			executor = Executors.newCachedThreadPool();
		}
		return executor;
	}
	
	/**
	 * 返回一个wrap了指定File对象的FileWrapper对象
	 * @param file File对象
	 * @return wrap后的对象
	 */
	public static FileWrapper wrapFile(File file) {
		// The FileWrapper constructor throws NullPointerException for a null file.
		return new FileWrapper(file);
	}

	public static StateListener getListener() {
		return listener;
	}

	public static void setListener(StateListener listener) {
		CommonUtils.listener = listener;
	}

	/**
	 * JSON field names matched by parseToken and parseShortIdInfo.
	 */
	private static final String JFN_tokenString = "access_token";
	private static final String JFN_expiresIn = "expires_in";

	private static final String JFN_shortId = "shortId";
	private static final String JFN_statusId = "status";
	private static final String JFN_expiredTime = "expiredTime";

	/**
	 * The lenient reader accepts loosely formed JSON, and fields other than the two known names
	 * are skipped. A parse error or a missing access_token gives null, while a missing expires_in
	 * leaves 0. For example, {"access_token":"x","scope":1} yields token x with expiresIn 0.
	 */
	public static AccessToken parseToken(String value) {
		String tokenString = null;
		int expiresIn = 0;
		JsonReader r = new JsonReader(new StringReader(value));
		r.setLenient(true);
		try {
			r.beginObject();
			while (r.hasNext()) {
				String name = r.nextName();
				if (JFN_tokenString.equals(name)) {
					tokenString = r.nextString();
				} else if (JFN_expiresIn.equals(name)) {
					expiresIn = r.nextInt();
				} else {
					r.skipValue();
				}
			}
			r.endObject();
		} catch (RuntimeException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			// The reader is closed on the success path and on both failure returns.
			CommonUtils.closeQuietly(r);
		}
		return (tokenString != null) ? new AccessToken(tokenString, expiresIn) : null;
	}

	/**
	 * Both shortId and expiredTime are required or null is returned. A missing status keeps -1,
	 * and any parse error also yields null.
	 */
	public static NodeTokenInfo parseShortIdInfo(String value) {
		String shortId = null;
		int statusId = -1;
		String expiredTime = null;
		JsonReader r = new JsonReader(new StringReader(value));
		r.setLenient(true);
		try {
			r.beginObject();
			while (r.hasNext()) {
				String name = r.nextName();
				if (JFN_shortId.equals(name)) {
					shortId = r.nextString();
				} else if (JFN_statusId.equals(name)) {
					statusId = r.nextInt();
				} else if (JFN_expiredTime.equals(name)){
					expiredTime = r.nextString();
				} else {
					r.skipValue();
				}
			}
			r.endObject();
		} catch (RuntimeException e) {
			return null;
		} catch (IOException e) {
			return null;
		} finally {
			CommonUtils.closeQuietly(r);
		}
		return (shortId != null && expiredTime != null) ? new NodeTokenInfo(shortId, statusId, expiredTime) : null;
	}

	/**
	 * Both flags are replaced in one call. The debug line is written only when the DalvolinMessage
	 * tag passes DalvolinLog's level checks.
	 */
	public static void setReportAllow(boolean tgAllowed, boolean authAllowed) {
		tgReportAllowed = tgAllowed;
		authReportAllowed = authAllowed;
		if (DalvolinLog.isTagEnabled("DalvolinMessage")) {
			Log.d("DalvolinMessage", String.format("ReportAllow set: tg=%b, auth=%b", tgAllowed, authReportAllowed));
		}
	}

	public static boolean isTgReportAllowed() {
		return tgReportAllowed;
	}

	public static boolean isAuthReportAllowed() {
		return authReportAllowed;
	}

	/**
	 * Maps TelephonyManager type codes to a generation. Any code not listed, including
	 * NETWORK_TYPE_UNKNOWN and NETWORK_TYPE_NR, falls through to UNKNOWN.
	 */
	public static NetworkType getMobileNetworkType(int networkType) {
		switch (networkType) {
			case TelephonyManager.NETWORK_TYPE_UMTS:
			case TelephonyManager.NETWORK_TYPE_HSDPA:
			case TelephonyManager.NETWORK_TYPE_HSUPA:
			case TelephonyManager.NETWORK_TYPE_HSPA:
			case TelephonyManager.NETWORK_TYPE_EVDO_0:
			case TelephonyManager.NETWORK_TYPE_EVDO_A:
			case TelephonyManager.NETWORK_TYPE_EVDO_B:
			case TelephonyManager.NETWORK_TYPE_EHRPD:
			case TelephonyManager.NETWORK_TYPE_HSPAP:
			case TelephonyManager.NETWORK_TYPE_TD_SCDMA:
				return NetworkType.MOBILE_3G;
			case TelephonyManager.NETWORK_TYPE_GPRS:
			case TelephonyManager.NETWORK_TYPE_EDGE:
			case TelephonyManager.NETWORK_TYPE_CDMA:
			case TelephonyManager.NETWORK_TYPE_1xRTT:
			case TelephonyManager.NETWORK_TYPE_IDEN:
			case TelephonyManager.NETWORK_TYPE_GSM:
				return NetworkType.MOBILE_2G;
			case TelephonyManager.NETWORK_TYPE_LTE:
				return NetworkType.MOBILE_4G;
		}
		return NetworkType.UNKNOWN;
	}

	/**
	 * 获取本地的IP地址，可使用过滤器筛选
	 * @param filter 过滤器，可为null
	 * @return IPv4地址数组。如果没找到，返回null
	 */
	public static byte[] getLocalIpv4(RequestSpec filter) {
		// Walks the interfaces in enumeration order and returns a copy of the first IPv4 address
		// that is not loopback, wildcard or link-local and that the filter accepts. The filter
		// sees the raw four address bytes.
		InetAddress inetAddress;
		try {
			Enumeration<NetworkInterface> nis = NetworkInterface.getNetworkInterfaces();
			while (nis.hasMoreElements()) {
				Enumeration<InetAddress> addrs = nis.nextElement().getInetAddresses();
				while (addrs.hasMoreElements()) {
					inetAddress = addrs.nextElement();
					if (!inetAddress.isLoopbackAddress() &&
							!inetAddress.isAnyLocalAddress() &&
							!inetAddress.isLinkLocalAddress() &&
							(inetAddress instanceof Inet4Address)) {
						byte[] bytes = inetAddress.getAddress();
						// A rejected address only moves the search on to the next candidate.
						if (filter != null && !filter.verify(bytes)) {
							continue;
						}
						return Arrays.copyOf(bytes, bytes.length);
					}
				}
			}
			return null;
		} catch (IOException e) {
			e.printStackTrace();
			return null;
		}
	}

	@SuppressWarnings("MissingPermission")
	public static String getNetworkName(Context context, HttpOptions options) {
		// Not connected means null. On Wi-Fi the SSID is tried first. On a mobile network cell
		// info is the fallback when there is no SSID.
		if (!options.isConnected()) {
			return null;
		}
		// A RuntimeException from the Wi-Fi service, such as a SecurityException, is swallowed.
		// Control then still reaches the mobile check instead of returning.
		if (options.isWifi()) {
			try {
				WifiManager wifiMgr = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
				if (wifiMgr != null) {
					WifiInfo wifiInfo = wifiMgr.getConnectionInfo();
					if (wifiInfo != null) {
						return wifiInfo.getSSID();
					}
				}
			} catch (RuntimeException e) {
			}
		}
		if (options.isMobile()) {
			return getCellInfo(context);
		}
		return null;
	}

	/**
	 * The operator string is split into a three-digit MCC and an MNC made of the rest, so "31026"
	 * gives 310 and 26. The result reads "MCC:310MNC:26LAC:…CID:…". A non-GSM cell location, a
	 * missing service, a parse error or a denied permission all give null.
	 */
	@SuppressWarnings("MissingPermission")
	private static String getCellInfo(Context context) {
		int mcc;
		int mnc;
		try {
			TelephonyManager telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
			if (telephonyManager == null) {
				return null;
			}
			String operator = telephonyManager.getNetworkOperator();
			// Fewer than four characters cannot hold a three-digit MCC plus at least one MNC
			// digit.
			if (operator == null || operator.length() < 4) {
				return null;
			}
			mcc = Integer.parseInt(operator.substring(0, 3));
			mnc = Integer.parseInt(operator.substring(3));
			CellLocation cellLocation = telephonyManager.getCellLocation();
			if (cellLocation == null) {
				return null;
			}
			if (!(cellLocation instanceof GsmCellLocation)) {
				return null;
			}
			GsmCellLocation gsmLoc = (GsmCellLocation) cellLocation;
			int lac = gsmLoc.getLac();
			int cid = gsmLoc.getCid();
			StringBuilder sb = new StringBuilder(256);
			sb.append("MCC:").append(mcc).append("MNC:").append(mnc).append("LAC:").append(lac).append("CID:").append(cid);
			return sb.toString();
		} catch (Exception e) {
			return null;
		}
	}

	/**
	 * 将int(范围0~99)写到StringBuilder里去
	 * @param result 目标StringBuilder
	 * @param i 整型
	 * @return 函数执行完毕的StringBuilder对象
	 */
	private static StringBuilder appendTwoDigits(StringBuilder result, int i) {
		// Pads 0 to 9 with a leading zero, so 7 becomes "07"; larger values are appended as they
		// are. Only inputs from 0 to 99 therefore come out exactly two characters wide.
		if (i < 10) {
			result.append('0');
			result.append((char) (i + '0'));
		} else {
			result.append(i);
		}
		return result;
	}
	
	/**
	 * 生成ISO时间戳字符串
	 * @return ISO时间戳字符串
	 */
	public static String getIsoTimestamp() {
		Calendar cal = Calendar.getInstance(TimeZones.UTC);
		if (cal.getTimeZone().getRawOffset() != 0) {
			// 时区不是0时区，则需要进行转换
			long utcNow = cal.getTimeInMillis();
			cal = Calendar.getInstance(TimeZones.UTC);
			cal.setTimeInMillis(utcNow);
		}
		StringBuilder result = new StringBuilder(64);
		// The result has the form yyyy-MM-ddTHH:mm:ssZ in UTC with no milliseconds. Calendar.MONTH
		// is zero-based, so a MONTH of 2 is written as "03".
		result.append(cal.get(Calendar.YEAR)).append('-');
		int month = cal.get(Calendar.MONTH);
		appendTwoDigits(result, month + 1).append('-');
		appendTwoDigits(result, cal.get(Calendar.DAY_OF_MONTH));
		result.append('T');

		appendTwoDigits(result, cal.get(Calendar.HOUR_OF_DAY)).append(':');
		appendTwoDigits(result, cal.get(Calendar.MINUTE)).append(':');
		appendTwoDigits(result, cal.get(Calendar.SECOND));
		result.append('Z');
		return result.toString();
	}
	
	/**
	 * 以SHA1算法为一组字符串算出其摘要
	 * @param args 字符串数组
	 * @return SHA1摘要
	 */
	public static byte[] sha1(String ... args) {
		// The strings are joined with no separator before hashing, so sha1("ab","c") and
		// sha1("a","bc") give the same 20-byte digest. Bytes come from the platform default
		// charset.
		try {
			StringBuilder sb = new StringBuilder(512);
			for (String s : args) {
				sb.append(s);
			}
			return MessageDigest.getInstance("SHA1").digest(sb.toString().getBytes());
		} catch (NoSuchAlgorithmException e) {
			throw sneakyThrow(e);
		}
	}
	
	/**
	 * 将StringBuilder的值以JSON字符串的形式附加到另一个StringBuilder后面去
	 * @param outputBuilder 输出用的StringBuilder
	 * @param inputValue 输入用的字符串
	 * @return 函数执行结束的StringBuilder
	 */
	public static StringBuilder appendJsonString(StringBuilder outputBuilder, String inputValue) {
		if (inputValue == null) {
			outputBuilder.append("null");
			return outputBuilder;
		}
		outputBuilder.append('"');
		final int length = inputValue.length();
		for (int index = 0; index < length; ++index) {
			char c = inputValue.charAt(index);
			switch (c) {
			case '"':
			case '\\':
				outputBuilder.append('\\');
				outputBuilder.append(c);
				break;
			case '\b':
				outputBuilder.append("\\b");
				break;
			case '\f':
				outputBuilder.append("\\f");
				break;
			case '\n':
				outputBuilder.append("\\n");
				break;
			case '\r':
				outputBuilder.append("\\r");
				break;
			case '\t':
				outputBuilder.append("\\t");
				break;
			case '\u2028':
			case '\u2029':
				outputBuilder.append(String.format("\\u%04x", (int) c));
				break;
			default:
				if (c <= 0x1f) {
					outputBuilder.append(String.format("\\u%04x", (int) c));
				} else {
					outputBuilder.append(c);
				}
				break;
			}
		}
		outputBuilder.append('"');
		return outputBuilder;
	}

	public static JsonWriter writeNamedUnsigned(JsonWriter jsonWriter, String name, Integer value) {
		try {
			if (value != null) {
				// Masking with 0xFFFFFFFFL reads the int as unsigned 32-bit, so -1 is written as
				// 4294967295. A null value writes neither the name nor a value.
				jsonWriter.name(name).value(0xFFFFFFFFL & value);
			}
			return jsonWriter;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static JsonWriter writeNamedNumber(JsonWriter jsonWriter, String name, Number value) {
		try {
			// A null value omits the field entirely rather than writing a JSON null.
			if (value != null) {
				jsonWriter.name(name).value(value);
			}
			return jsonWriter;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static JsonWriter writeNamedString(JsonWriter jsonWriter, String name, String value) {
		try {
			if (value != null) {
				jsonWriter.name(name).value(value);
			}
			return jsonWriter;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static JsonWriter writeNamedObject(JsonWriter jsonWriter, String name, JsonSerializable value) {
		try {
			if (value != null) {
				// A null or empty name writes no name, so the object can also serve as an array
				// element or a top-level value.
				if (!TextUtils.isEmpty(name)) {
					jsonWriter.name(name);
				}
				value.writeTo(jsonWriter);
			}
			return jsonWriter;
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	public static String readNullableString(JsonReader r) {
		try {
			// A JSON null token is consumed and mapped to null. Any other token goes to
			// nextString, which throws for tokens that are neither strings nor numbers.
			if (r.peek() == JsonToken.NULL) {
				r.skipValue();
				return null;
			}
			return r.nextString();
		} catch (IOException e) {
			throw sneakyThrow(e);
		}
	}

	/**
	 * 不声明受检异常而直接将其抛出
	 */
	@SuppressWarnings("unchecked")
	private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
		// The cast to T is erased, so the original checked exception is thrown unchanged. The
		// RuntimeException return type only lets callers write "throw sneakyThrow(e)" so the
		// compiler treats the path as ended.
		throw (T) thrown;
	}
}
