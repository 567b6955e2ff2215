/*
 * Serializable bundle for one boss, with boss master, quest boss master, job master and boss table
 * records, plus texBoss, an int for the boss image.
 */
package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MBossDto;
import com.nordemex.conquest.dto.entity.MJobDto;
import com.nordemex.conquest.dto.entity.MQuestBossDto;
import com.nordemex.conquest.dto.entity.TBossDto;

import java.io.Serializable;

public class BossDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// ボスマスタ
	public MBossDto mBossDto;

	// クエストボスマスタ
	public MQuestBossDto mQuestBossDto;

	// 職業マスタ
	public MJobDto mJobDto;

	// ボステーブル
	public TBossDto tBossDto;

	// ボス画像
	public int texBoss;
}
