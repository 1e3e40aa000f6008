package cn.brirovia.puzzlebox.sdk.api.util;

/**
 * Declares no members, so it adds nothing to the package.
 */
public class UploadHeadUtil {
}
