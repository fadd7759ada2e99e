package net.zalvovan.m.common;

import android.content.Context;

/**
 * Finds the app's resources by name, so the modules need no R of their own. A missing name gives 0.
 */
public class ResourceUtility {
	public static int getStringId(Context context, String name) {
		return getId(context, name, "string");
	}

	public static int getLayoutId(Context context, String name) {
		return getId(context, name, "layout");
	}

	public static int getViewId(Context context, String name) {
		return getId(context, name, "id");
	}

	public static int getDrawableId(Context context, String name) {
		return getId(context, name, "drawable");
	}

	private static int getId(Context context, String name, String type) {
		return context.getResources().getIdentifier(name, type, context.getPackageName());
	}
}
