/*
 * Mission container whose required-days hook is left empty, so that value is ignored.
 */
package com.pridalio.comico.activity;

/**
 * 미션 컨테이너
 *
 */
public class MissionActivity extends AbstractMissionActivity {

	@Override
	protected void applyRequiredDays(int requiredDays) {
	}
		
}
