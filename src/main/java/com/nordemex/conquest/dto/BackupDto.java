package com.nordemex.conquest.dto;

import java.io.Serializable;

/**
 * Holds leave and pop times, daily ad counters and auto-play toggles. The six daily achieve counts
 * and six get counts pair up by their number.
 */
public class BackupDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 終了日時
	public long leaveTime;

	// モンスター出現時間
	public long monsterPopTime;

	// 本日の広告自動回数
	public int adAutoCount;

	// 広告自動回数の日付
	public int adAutoDay;

	// 本日の広告宝石回数
	public int adGemCount;

	// 本日の広告マップ移動回数
	public int adWorldStepCount;

	// ダンジョンイベント属性タイプ
	public int dungeonEvent;

	// ダンジョンハードモードフラグ
	public boolean isDungeonHard;

	// アリーナ戦挑戦回数
	public int arenaRound;

	// ダンジョン挑戦回数
	public int dungeonChallengeCount;

	// 基本自動フラグ
	public boolean isBasicAuto;

	// 自動スキル発動フラグ
	public boolean isSkillAuto;

	// エンカウント自動承諾フラグ
	public boolean isAutoStart;

	// 戦闘時敵速度フラグ
	public boolean isEnemySpeed;

	// フレームレート微調整タイプ
	public int frameRateType;

	// 自動装備フラグ
	public boolean isAutoEquip;

	// プリンセス自動フラグ
	public boolean isPrincessAuto;

	// 広告カード召喚フラグ
	public boolean isAdSummonCard;

	// 初回召還フラグ
	public boolean isFirstSummon;

	// 日替わり達成1
	public int dailyAchieveCount1;

	// 日替わり達成2
	public int dailyAchieveCount2;

	// 日替わり達成3
	public int dailyAchieveCount3;

	// 日替わり達成4
	public int dailyAchieveCount4;

	// 日替わり達成5
	public int dailyAchieveCount5;

	// 日替わり達成6
	public int dailyAchieveCount6;

	// 日替わり達成取得回数1
	public int dailyAchieveGetCount1;

	// 日替わり達成取得回数2
	public int dailyAchieveGetCount2;

	// 日替わり達成取得回数3
	public int dailyAchieveGetCount3;

	// 日替わり達成取得回数4
	public int dailyAchieveGetCount4;

	// 日替わり達成取得回数5
	public int dailyAchieveGetCount5;

	// 日替わり達成取得回数6
	public int dailyAchieveGetCount6;
}
