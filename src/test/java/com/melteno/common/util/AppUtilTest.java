/*
 * Tests AppUtil's device helpers against Robolectric's shadowed system properties, activity
 * manager and package manager. The helpers covered are emulator detection, RAM in gigabytes, the
 * installed-package lookup and the fallback order of the app label.
 */
package com.melteno.common.util;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.ActivityManager;
import android.app.Application;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;

import org.robolectric.RuntimeEnvironment;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowSystemProperties;

@RunWith(RobolectricTestRunner.class)
public class AppUtilTest {

    private final Application app = RuntimeEnvironment.getApplication();

    @After
    public void resetProperties() {
        // Overrides stay in the shadow across tests, so they are reset after each one.
        ShadowSystemProperties.reset();
    }

    @Test
    public void emulatorIsToldFromTheSystemProperties() {
        // qemu 0 with an ARM ABI counts as a device, while an x86_64 ABI alone or qemu 1 alone is
        // enough to count as an emulator.
        ShadowSystemProperties.override("ro.kernel.qemu", "0");
        ShadowSystemProperties.override("ro.product.cpu.abi", "arm64-v8a");
        assertFalse(AppUtil.isEmulator());
        ShadowSystemProperties.override("ro.product.cpu.abi", "x86_64");
        assertTrue(AppUtil.isEmulator());
        ShadowSystemProperties.override("ro.product.cpu.abi", "arm64-v8a");
        ShadowSystemProperties.override("ro.kernel.qemu", "1");
        assertTrue(AppUtil.isEmulator());
    }

    @Test
    public void ramIsAvailableThenTotalInGigabytesWithTwoDecimals() {
        ActivityManager.MemoryInfo info = new ActivityManager.MemoryInfo();
        // 1,615,612,736 / 1,073,741,824 is about 1.505, giving 1.50, and 4,284,967,296 /
        // 1,073,741,824 is about 3.991, giving 3.99; the zero delta needs exactly two decimals.
        info.availMem = 1_610_612_736L + 5_000_000L; // 1.5 GiB and a little
        info.totalMem = 4_294_967_296L - 10_000_000L; // just under 4 GiB
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setMemoryInfo(info);
        assertArrayEquals(new double[]{1.50, 3.99}, AppUtil.getRAM(app), 0);
    }

    @Test
    public void installedAppIsFoundByPackageName() {
        PackageInfo pkg = new PackageInfo();
        pkg.packageName = "com.example.other";
        pkg.applicationInfo = new ApplicationInfo();
        pkg.applicationInfo.packageName = pkg.packageName;
        // Registered with the shadow package manager so the lookup finds it, while an unknown or
        // empty name gives false.
        shadowOf(app.getPackageManager()).installPackage(pkg);
        assertTrue(AppUtil.isAppInstalled(app, "com.example.other"));
        assertFalse(AppUtil.isAppInstalled(app, "com.example.missing"));
        assertFalse(AppUtil.isAppInstalled(app, ""));
    }

    @Test
    public void appLabelComesFromTheResourceThenTheLiteralThenThePackage() {
        // The app's own ApplicationInfo is edited in place, so each step changes what getAppLabel
        // sees.
        ApplicationInfo info = app.getApplicationInfo();
        info.labelRes = 0;
        info.nonLocalizedLabel = null;
        // With neither a label resource nor a literal label, the package name is returned.
        assertEquals(app.getPackageName(), AppUtil.getAppLabel(app));
        info.nonLocalizedLabel = "Literal";
        assertEquals("Literal", AppUtil.getAppLabel(app));
        // A label resource wins over the literal label set just before it.
        info.labelRes = com.huoyu.spidersolitaireclassic.mi.R.string.app_name;
        assertEquals(app.getString(info.labelRes), AppUtil.getAppLabel(app));
    }
}
