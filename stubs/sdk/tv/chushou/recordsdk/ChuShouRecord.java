/*
 * Plain stand-in for the ChuShou TV live SDK's recorder (tv.chushou.recordsdk, a vendor SDK that no
 * registry serves). The user center only holds a reference of this type.
 */
package tv.chushou.recordsdk;

public class ChuShouRecord {
}
