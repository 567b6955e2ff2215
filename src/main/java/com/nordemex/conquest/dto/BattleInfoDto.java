package com.nordemex.conquest.dto;

import com.nordemex.conquest.dto.entity.MJobDto;

import java.io.Serializable;
import java.util.List;

/**
 * Mutable state of one battle or world map screen: unit lists, effect, drop and damage lists,
 * camera, grid and effect resource ids. Fields are public and set directly.
 */
public class BattleInfoDto implements Serializable {

	private static final long serialVersionUID = 1L;

	// 戦闘タイプ
	public int battleType;

	// 敵数
	public int enemyCount;

	// 経過日数
	public int days;

	// 取得金貨
	public int gold;

	// 金貨上昇倍率
	public int goldUp;

	// 最大ダメージ
	public long maxDamage;

	// 補正値X
	public float adjustX;

	// 補正値Y
	public float adjustY;

	// 効果リスト
	public List<DamageDto> effectList;

	// 味方キャラクタリスト
	public List<UnitDto> allyUnitDtoList;

	// 待機キャラクタリスト
	public List<UnitDto> standbyUnitDtoList;

	// 敵キャラクタリスト
	public List<UnitDto> enemyUnitDtoList;

	// 戦闘プリンセス
	public UnitDto princessUnitDto;

	// 基本自動フラグ
	public boolean isBasicAuto;

	// 自動スキル発動フラグ
	public boolean isSkillAuto;

	// プリンセス自動フラグ
	public boolean isPrincessAuto;

	// 戦闘時敵速度フラグ
	public boolean isEnemySpeed;

	// 取得アイテムリスト
	public List<DropDto> dropDtoList;

	// 取得部品リスト
	public List<ReleaseDto> releaseDtoList;

	// ダメージ表示リスト
	public List<DamageDto> damageDtoList;

	// フレームカウント
	public long frameCount;

	// ロケット
	public UnitDto rocketUnitDto;

	// カメラ移動フラグ
	public boolean isCameraMove;

	// マスサイズX
	public float squareSizeX;

	// マスサイズY
	public float squareSizeY;

	// ユニットX
	public float unitSizeX;

	// ユニットY
	public float unitSizeY;

	// ワールドマップリスト
	public List<WorldMapDto> worldMapDtoList;

	// ダンジョンカードリスト
	public List<DungeonCardDto> dungeonCardDtoList;

	// ダンジョンハードモードフラグ
	public boolean isDungeonHard;

	// クエストID
	public int questId;

	// ボスマップリスト
	public List<WorldMapDto> bossMapList;

	// ボスリスト
	public List<BossDto> bossDtoList;

	// ボス
	public BossDto bossDto;

	// ワールドユニット
	public UnitDto worldUnitDto;

	// ワールド職業ID
	public int worldJobId;

	// カメラX
	public float cameraX;

	// カメラY
	public float cameraY;

	// ワールド移動タイプ
	public int worldMoveType;

	// ワールド移動位置リスト
	public List<MovePosDto> worldMovePosDtoList;

	// 四角横マス数
	public int squareWidth;

	// 四角縦マス数
	public int squareHeight;

	// クエストLv
	public int questLv;

	// 地形
	public int landform;

	// 宝箱1
	public int treasure1;

	// 宝箱2
	public int treasure2;

	// 職業マスタリスト
	public List<MJobDto> mJobDtoList;

	// エフェクトリソース1
	public int texParticle001;

	// エフェクトリソース2
	public int texParticle002;

	// エフェクトリソース3
	public int texParticle003;

	// エフェクトリソース4
	public int texParticle004;

	// エフェクトリソース5
	public int texParticle005;

	// エフェクトリソース6
	public int texParticle006;

	// エフェクトリソース7
	public int texParticle007;

	// エフェクトリソース8
	public int texParticle008;

	// エフェクトリソース9
	public int texParticle009;

	// エフェクトリソース10
	public int texParticle010;

	// エフェクトリソース11
	public int texParticle011;

	// エフェクトリソース12
	public int texParticle012;

	// エフェクトリソース13
	public int texParticle013;

	// エフェクトリソース14
	public int texParticle014;

	// エフェクトリソース15
	public int texParticle015;

	// エフェクトリソース16
	public int texParticle016;

	// エフェクトリソース17
	public int texParticle017;

	// エフェクトリソース18
	public int texParticle018;

	// エフェクトリソース19-1
	public int texParticle019_1;

	// エフェクトリソース19-2
	public int texParticle019_2;

	// エフェクトリソース20
	public int texParticle020;

	// エフェクトリソース21
	public int texParticle021;

	// エフェクトリソース22
	public int texParticle022;

	// エフェクトリソース23
	public int texParticle023;

	// エフェクトリソース24
	public int texParticle024;

	// エフェクトリソース25
	public int texParticle025;

	// ダンジョン異常攻撃リスト
	public List<Integer> dungeonAbnormalAttackList;

	/**
	 * Only these fields get defaults. Every list stays null until a caller assigns one, and the
	 * effect resource ids stay 0.
	 */
	public BattleInfoDto() {

		// 1.0 is the neutral value for the X and Y correction factors.
		this.adjustX = 1.0f;
		this.adjustY = 1.0f;
		this.isCameraMove = false;
		this.battleType = 1;
		this.enemyCount = 1;
		this.maxDamage = 0;
		// The default grid is 10 by 10 cells.
		this.squareWidth = 10;
		this.squareHeight = 10;
		this.cameraX = 0.0f;
		this.cameraY = 0.0f;
	}
}
