package rennetec.spaceengine;

/**
 * Automatically generated file. DO NOT MODIFY
 */
public final class R {
	public static final class string {
		public static final int app_name=0x7f050001;
		public static final int hello=0x7f050000;
	}
}
