/*
 * Computes world-map movement options and how many high-rank enemy placements the player may
 * choose. Movement checks the four neighbouring cells against the map list and the player's rank;
 * the count combines a release flag and the number of bosses defeated, both read through DAOs.
 */
package com.nordemex.conquest.util;

import android.content.Context;

import com.nordemex.conquest.dao.entity.TBossDao;
import com.nordemex.conquest.dao.entity.TReleaseDao;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.MovePosDto;
import com.nordemex.conquest.dto.ReleaseDto;
import com.nordemex.conquest.dto.WorldMapDto;

import java.util.ArrayList;
import java.util.List;

public class WorldUtil {

	/** 移動可能位置リスト取得 */
	public static List<MovePosDto> getMovePosList(int posX, int posY, int rank, List<WorldMapDto> worldMapDtoList) {
		List<MovePosDto> movePosDtoList = new ArrayList<MovePosDto>();
		for (int outerCnt = -1; outerCnt <= 1; outerCnt++) {
			for (int innerCnt = -1; innerCnt <= 1; innerCnt++) {
				// Only the four orthogonal neighbours pass; diagonals, the centre and cells past
				// the 0 to 63 edges are skipped, so at posX 0 the left cell is never tested.
				if ((outerCnt != 0 && innerCnt != 0)
						|| (outerCnt == 0 && innerCnt == 0)
						|| (posX == 0 && outerCnt == -1) || (posX == 63 && outerCnt == 1)
						|| (posY == 0 && innerCnt == -1) || (posY == 63 && innerCnt == 1)) {
					continue;
				}
				int x = posX + outerCnt;
				int y = posY + innerCnt;

				// The first map entry at the coordinates decides; a cell with no entry adds
				// nothing.
				for (WorldMapDto worldMapDto : worldMapDtoList) {
					if (x == worldMapDto.mWorldMapDto.posX && y == worldMapDto.mWorldMapDto.posY) {
						// mapType 1 is always allowed, type 2 needs rank 2 or more, type 3 needs
						// rank 3 or more, any other type blocks.
						if (worldMapDto.mWorldMapDto.mapType != 1
								&& !(worldMapDto.mWorldMapDto.mapType == 2 && rank >= 2)
								&& !(worldMapDto.mWorldMapDto.mapType == 3 && rank >= 3)) {
							break;
						}
						MovePosDto movePosDto = new MovePosDto();
						movePosDto.posX = x;
						movePosDto.posY = y;
						movePosDtoList.add(movePosDto);
						break;
					}

				}
			}
		}
		return movePosDtoList;
	}

	/** 選択できるHR敵配置数取得 */
	public static int getHrCount(Context context) {
		TReleaseDao tReleaseDao = new TReleaseDao(context);
		TBossDao tBossDao = new TBossDao(context);
		List<ReleaseDto> releaseDtoList = tReleaseDao.select(null, "2");
		List<BossDto> bossDtoList = tBossDao.select(null, 0);

		// Base of 3, plus 3 when release 43 is unlocked.
		int hrCount = 3;
		if (UnitUtil.isRelease(releaseDtoList, 43)) {
			hrCount += 3;
		}

		// 撃破済ボス4体ごとに1加算
		int defeatCount = 0;
		for (BossDto bossDto : bossDtoList) {
			if (bossDto.tBossDto != null && bossDto.tBossDto.isDefeat == 1) {
				defeatCount++;
			}
		}
		// Integer division: with the release and 9 defeated bosses, 3 + 3 + 9 / 4 = 8.
		hrCount = hrCount + defeatCount / 4;

		return hrCount;
	}
}
