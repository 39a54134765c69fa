/*
 * Checks the two id rules the binding screens route on. getTypeByDeviceId maps an id's first two
 * characters to a type name, for ids of 8 and 12 characters alike, and gives "" for an unlisted
 * prefix, a one-character id, an empty id or null. isHanfen picks the pairing command from the
 * type and, for some types, from the serial held in characters 2 to 7 read as hex.
 */
package com.hw.smarthome.ui.bindevice.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The rules the binding screens route on: the type an id names, and which pairing command it takes. */
@RunWith(RobolectricTestRunner.class)
public class BindDeviceUtilsTest {

	@Test
	public void theFirstTwoDigitsNameTheType() {
		// Both 30 and 31 give R2, and both 70 and 71 give A2G; 74 is left out and is tried as
		// unknown below.
		String[][] table = {{"10", "AIRRADIO.R1"}, {"20", "AIRRADIO.E1PRO"}, {"30", "AIRRADIO.R2"}, {"31", "AIRRADIO.R2"},
				{"40", "AIRRADIO.A1PLUS"}, {"41", "AIRRADIO.A1LITE"}, {"50", "AIRRADIO.A1"}, {"60", "HANWEI.N1"},
				{"70", "AIRRADIO.A2G"}, {"71", "AIRRADIO.A2G"}, {"72", "AIRRADIO.A2Y"}, {"73", "AIRRADIO.A2SE"},
				{"75", "AIRRADIO.A1S"}, {"76", "AIRRADIO.A6"}, {"77", "AIRRADIO.A2G_COLOR"}, {"78", "AIRRADIO.A2Y_COLOR"},
				{"80", "AIRRADIO.NEGO2"}};
		for (String[] row : table) {
			// The message is the prefix, so a failing row names itself; each prefix is also tried
			// on a 12-character id on the next line.
			assertEquals(row[0], row[1], BindDeviceUtils.getTypeByDeviceId(row[0] + "000001"));
			assertEquals(row[0], row[1], BindDeviceUtils.getTypeByDeviceId(row[0] + "00000000ab"));
		}
		// String.valueOf turns the null entry into the message "null", because assertEquals needs
		// a string message here.
		for (String unknown : new String[]{"74000001", "99000001", "AB123456", "5", "", null}) {
			assertEquals(String.valueOf(unknown), "", BindDeviceUtils.getTypeByDeviceId(unknown));
		}
	}

	@Test
	public void hanfenPairingByTypeAndSerial() {
		// A2SE above serial 400 (hex digits 2..7)
		assertFalse(BindDeviceUtils.isHanfen("73000190"));
		// 0x000190 is 400 and 0x000191 is 401, so the A2SE switch is strictly above 400.
		assertTrue(BindDeviceUtils.isHanfen("73000191"));
		// R1, R2, N1: every other block of 50000 serials
		assertFalse(BindDeviceUtils.isHanfen("1000C34F"));
		// 0xC34F is 49999 and 0xC350 is 50000, so the first block, 0 to 49999, is not hanfen.
		assertTrue(BindDeviceUtils.isHanfen("1000C350"));
		assertTrue(BindDeviceUtils.isHanfen("30018669"));
		// 0x018669 is 99945 and 0x0186A0 is 100000, so serials 50000 to 99999 are hanfen and the
		// next block is not.
		assertFalse(BindDeviceUtils.isHanfen("300186A0"));
		// In a 12-character id the serial is still characters 2 to 7 ("00C350", that is 50000);
		// the trailing "ffff" is ignored.
		assertTrue(BindDeviceUtils.isHanfen("6000C350ffff"));
		// A6 and the colour types always; the rest never
		for (String id : new String[]{"76000001", "77000001", "78FFFFFF"}) {
			assertTrue(id, BindDeviceUtils.isHanfen(id));
		}
		for (String id : new String[]{"50FFFFFF", "75FFFFFF", "40FFFFFF", "20FFFFFF", "80FFFFFF", "70FFFFFF"}) {
			assertFalse(id, BindDeviceUtils.isHanfen(id));
		}
	}
}
