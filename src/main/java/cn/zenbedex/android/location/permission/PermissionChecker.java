package cn.zenbedex.android.location.permission;

import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Process;

/**
 *
 * 权限校验工具
 *
 */
public final class PermissionChecker {
	/**
	 * 权限判断
	 *
	 * @param context
	 *            上下文
	 * @param permission
	 *            权限名字
	 * @return 当前进程是否已获得该权限
	 */
	public static boolean hasPermission(Context context, String permission) {
		if (context
				.checkPermission(permission, Process.myPid(), Process.myUid()) == PackageManager.PERMISSION_GRANTED)
			return true;
		return false;
	}

}
