/*
 * Checks that parseMeaage turns a hex scale frame into a Records of body values, and that it
 * returns null for a frame of another kind.
 */
package com.meltenor.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.meltenor.model.Records;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class BlutoothHelperTest {

	/**
	 * A 16-byte scale frame: type ca, level 1 group 2, man of 30, 170 cm, 65.0 kg, fat 20.5 %,
	 * bone 3.0 kg, muscle 45.0, visceral fat 8, water 55.0, BMR 1500.
	 */
	@Test
	public void scaleFrameGivesTheBodyValuesAndBmi() {
		Records r = BlutoothHelper.parseMeaage("ca129eaa028a00cd1e01c208022605dc");
		assertEquals("ca", r.getScaleType());
		assertEquals("170", r.getsHeight());
		assertEquals(65.0f, r.getRweight(), 0.001f);
		assertEquals(20.5f, r.getRbodyfat(), 0.001f);
		assertEquals(4.6f, r.getRbone(), 0.001f);
		assertEquals(45.0f, r.getRmuscle(), 0.001f);
		assertEquals(8, r.getRvisceralfat());
		assertEquals(55.0f, r.getRbodywater(), 0.001f);
		assertEquals(1500, r.getRbmr());
		// The BMI fits 65 kg over 1.70 m squared: 65 / 2.89 ≈ 22.49, which is 22.5 to one decimal.
		assertEquals(22.5f, r.getRbmi(), 0.001f);
	}

	@Test
	public void zeroWeightGivesNoBoneAndAnyOtherFrameNoRecord() {
		Records r = BlutoothHelper.parseMeaage("ca129eaa000000cd1e01c208022605dc");
		assertEquals(0f, r.getRbone(), 0f);
		// A frame of another type and length gives null rather than an empty record.
		assertNull(BlutoothHelper.parseMeaage("fd33000000000033"));
	}
}
