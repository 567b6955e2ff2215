/*
 * Draws a scrolling world map with OpenGL ES each frame and handles taps on it. The layers are
 * animated ground, dimmed unreachable squares, bosses with particles, resident pops, the princess
 * unit, drifting clouds, move cursors and short particle effects. onSurfaceChanged must run first:
 * it sets the aspect adjustment, square sizes and camera through setMapSize, loads textures,
 * builds the boss particle counter, effect list and clouds, then sets isDraw so onDrawFrame starts
 * drawing. All map, unit and camera state is read from and written to Global.battleInfoDto.
 * touchPosition hit-tests move squares before boss squares and reports through Global listeners,
 * while effect() queues precomputed particle paths that draw plays and then discards.
 */
package com.nordemex.conquest.view;

import android.annotation.SuppressLint;
import android.opengl.GLSurfaceView;
import android.opengl.GLU;

import com.nordemex.conquest.R;
import com.nordemex.conquest.dto.BossDto;
import com.nordemex.conquest.dto.CloudDto;
import com.nordemex.conquest.dto.MovePosDto;
import com.nordemex.conquest.dto.WorldMapDto;
import com.nordemex.conquest.gl.Counter;
import com.nordemex.conquest.gl.Effect;
import com.nordemex.conquest.gl.GraphicUtil;
import com.nordemex.conquest.gl.ParticleSystem;
import com.nordemex.conquest.util.CommonUtil;
import com.nordemex.conquest.util.Global;
import com.nordemex.conquest.util.PosUtil;
import com.nordemex.conquest.util.UnitUtil;
import com.nordemex.conquest.view.motion.UnitMotion;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

import javax.microedition.khronos.egl.EGLConfig;
import javax.microedition.khronos.opengles.GL10;

//ワールドビューレンダラー
public class WorldRenderer implements GLSurfaceView.Renderer {
	// テクスチャ
	public int             texMap1;
	public int             texMap2;
	public int             texMap3;
	public int             texMoveRange;
	public int             texParticle024;
	public int             texPrincess;
	public int             texBattleParts01;
	public int             texBattleParts02;
	public int             texWorldParts;
	/**
	 * Created in onSurfaceChanged with one ParticleSystem; every visible undefeated boss adds to
	 * this same system, so they share its capacity.
	 */
	private Counter        bossCounter;                                               // パーティクル用
	
	private int            width;                                                     // Viewの幅
	private int            height;                                                    // Viewの高さ
	/**
	 * Set true at the end of onSurfaceChanged and false by drawEnd. While true, onSurfaceChanged
	 * returns at once, so a later size change is not applied until drawEnd clears it.
	 */
	public boolean         isDraw       = false;                                      // 描画可能状態
	/**
	 * Cycles 0 to 39; drives the ground texture phase, the NPC bob, the frame-39 flash and the
	 * cursor nudge.
	 */
	public int             frameCount;                                                // フレームカウンタ
	/**
	 * Target milliseconds per frame; 35 ms gives at most about 28 frames per second.
	 */
	public int             frameRate    = 35;                                         // フレームレート
	public boolean         isTouch      = false;                                      // タッチ中
	public List<CloudDto>  cloudList;                                                 // 雲のリスト
	/**
	 * A Collections.synchronizedList, so add() in effect() and the synchronized block in draw lock
	 * the same monitor.
	 */
	private List<Effect>   effectList;                                                // エフェクトリスト
	
	// 描画フラグセット
	public void drawEnd() {
		// After this, onDrawFrame only clears the screen, and the next onSurfaceChanged reloads
		// all textures and state.
		isDraw = false;
	}
	
	// 描画
	@Override
	public void onDrawFrame(GL10 gl) {
		// Clearing happens before the readiness check, so the view shows a blank frame until
		// initialization finishes.
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (Global.baseActivity == null || !isDraw) {
			return;
		}
		
		// フレーム開始時刻
		long frameStart = System.currentTimeMillis();
		
		// ビューポートの設定
		gl.glViewport(0, 0, width, height);
		// 射影行列へ切り替え
		gl.glMatrixMode(GL10.GL_PROJECTION);
		// 射影行列をリセット
		gl.glLoadIdentity();
		// 射影行列の設定
		gl.glOrthof(0, 2, 0, 3, 0.5f, -0.5f);
		// カメラの設定
		GLU.gluLookAt(gl, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, 0.0f, Global.battleInfoDto.cameraX, Global.battleInfoDto.cameraY, -1.0f, 0, 1.0f, 0.5f);
		// モデルビュー行列へ切り替え
		gl.glMatrixMode(GL10.GL_MODELVIEW);
		
		// The projection spans 2 units wide and 3 high from the camera origin, so all positions
		// used in draw are in those units.
		draw(gl);
		
		// フレームカウンタ更新
		frameCount++;
		// Wraps at 40, so the frame index stays in the 0 to 39 range.
		if (frameCount>=40) frameCount = 0;
		
		// フレーム調整
		long frameEnd = System.currentTimeMillis();
		// Only draw time is measured, from after the clear. For example, a 12 ms frame sleeps 23
		// ms, and a frame over 35 ms is not padded.
		long frameTime = frameEnd - frameStart;
		if (frameTime<frameRate) {
			sleep(frameRate - (int)frameTime);
		}
	}
	
	// 描画
	private void draw(GL10 gl) {
		// 地面の描画
		int tex = texMap2;                                                      // 地面テクスチャ
		// The ground cycles map1 for frames 0-9, map2 for 10-19, map3 for 20-29 and map2 again for
		// 30-39.
		if (frameCount<10) tex = texMap1;
		else if (frameCount>=20 && frameCount<30) tex = texMap3;
		
		// The whole map (square size times square count) is covered by a 4-by-4 grid of quads,
		// each centred at an odd eighth of the map. The (3-y) term makes the bottom quad sample
		// the last quarter row of the texture.
		for (int x=0; x<4; x++) {
			for (int y=0; y<4; y++) {
				GraphicUtil.setBasicTexture(gl,
						(Global.battleInfoDto.squareSizeX * Global.battleInfoDto.squareWidth)  * ( x*0.25f+0.125f),
						(Global.battleInfoDto.squareSizeY * Global.battleInfoDto.squareHeight) * (y*0.25f+0.125f),
						(Global.battleInfoDto.squareSizeX * Global.battleInfoDto.squareWidth)  / 4, 
						(Global.battleInfoDto.squareSizeY * Global.battleInfoDto.squareHeight) / 4, 
						0, tex, x*0.25f, (3-y)*0.25f, 0.25f, 0.25f, 1, 1, 1, 1);
			}
		}
		
		// 移動範囲
		for (WorldMapDto dto : Global.battleInfoDto.worldMapDtoList) {
			// Non-travel squares get a dark overlay and are culled against the view centre (camera
			// plus half of the 2-by-3 view). They are drawn only within 15 squares horizontally
			// and 20 vertically. Travel squares skip this culling.
			if (!dto.isTravel()) {
				if (Global.battleInfoDto.cameraX+1 < Global.battleInfoDto.squareSizeX * (dto.mWorldMapDto.posX-15) ||
						Global.battleInfoDto.cameraX+1 > Global.battleInfoDto.squareSizeX * (dto.mWorldMapDto.posX+15) ||
						Global.battleInfoDto.cameraY+1.5f < Global.battleInfoDto.squareSizeY * (dto.mWorldMapDto.posY-20) ||
						Global.battleInfoDto.cameraY+1.5f > Global.battleInfoDto.squareSizeY * (dto.mWorldMapDto.posY+20)) {
					continue;
				}
				float c = 0.1f;
				// Alternates shade in a checkerboard; for example, square (3,4) has sum 7, which
				// is odd, so it uses 0.12 instead of 0.1. A negative odd sum gives -1 and is also
				// treated as odd.
				if ((dto.mWorldMapDto.posX + dto.mWorldMapDto.posY) % 2 != 0) c = 0.12f;
				
				GraphicUtil.setBasicTexture(gl,
						(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
						(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY / 2),
						Global.battleInfoDto.squareSizeX, Global.battleInfoDto.squareSizeY,
						0, texMoveRange, 1, 1, 1, 1, c, c, c, 1);
				// A non-travel square never gets boss or pop drawing.
				continue;
			}
			
			// ボス
			if (dto.mWorldMapDto.bossId>0) {
				for (BossDto bossDto : Global.battleInfoDto.bossDtoList) {
					// Ids are compared by intValue because == on two boxed Integers compares
					// references. Defeated bosses are not drawn.
					if (bossDto.mBossDto.bossId.intValue() == dto.mWorldMapDto.bossId.intValue() && bossDto.tBossDto.isDefeat == 0) {
						// Adds one particle per frame near the top of the boss square, with a
						// random horizontal jitter of up to 0.06 either way, then draws the
						// system.
						bossCounter.ps1.add(
								(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2 + CommonUtil.random.nextFloat() * (CommonUtil.random.nextBoolean() ? 0.06f : -0.06f)),
								(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY - 0.1f),
								CommonUtil.random.nextFloat() * 0.08f, 0, CommonUtil.random.nextFloat() * 0.01f,
								CommonUtil.random.nextFloat(), 0.1f, 1.0f);
						bossCounter.particleEnd(gl);
						
						GraphicUtil.setBasicTexture(gl,
								(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
								(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY),
								Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY, 
								0, bossDto.texBoss, UnitUtil.getMoveMotionX(true), UnitUtil.getMoveMotionY(Global.battleInfoDto.worldUnitDto.motionCount), 0.5f, 0.1875f, 1, 1, 1, 1);
						// Only the first matching boss is drawn on a square.
						break;
					}
				}
			}
			
			// World 常駐ポップ
			if (dto.tWorldPopDto != null) {
				// NPC
				if (dto.tWorldPopDto.popType == 1 || dto.tWorldPopDto.popType == 14) {
					float add = 0;
					// The NPC bobs up 0.02 on frames 37 to 39 of each 40-frame cycle.
					if (frameCount > 36) add = 0.02f;
					
					GraphicUtil.setBasicTexture(gl,
							(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
							(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY + add),
							Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY,
							0, dto.texJob, UnitUtil.getMoveMotionX(false), UnitUtil.getMoveMotionY(Global.battleInfoDto.worldUnitDto.motionCount), 0.5f, 0.1875f, 1, 1, 1, 1);
					// Frame 39 only, one frame in 40: the sprite is drawn a second time through
					// setAlphaOneTexture.
					if (frameCount > 38) {
						GraphicUtil.setAlphaOneTexture(gl,
								(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
								(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY + add),
								Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY,
								0, dto.texJob, UnitUtil.getMoveMotionX(false), UnitUtil.getMoveMotionY(Global.battleInfoDto.worldUnitDto.motionCount), 0.5f, 0.1875f, 1, 1, 1, 1);
					}
				}
				// 方向指示
				else if (dto.tWorldPopDto.popType == 11 || dto.tWorldPopDto.popType == 12 || dto.tWorldPopDto.popType == 13 || dto.tWorldPopDto.popType == 15) {
					float u = 0;
					// Picks the sprite column by pop type: 11 gives 0, 12 gives 0.25, 13 gives 0.5
					// and 15 gives 0.75, all on the row at v 0.1876.
					if (dto.tWorldPopDto.popType == 12) u = 0.25f;
					else if (dto.tWorldPopDto.popType == 13) u = 0.5f;
					else if (dto.tWorldPopDto.popType == 15) u = 0.75f;
					
					GraphicUtil.setBasicTexture(gl,
							(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
							(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY / 2),
							Global.battleInfoDto.squareSizeX * 0.6f, Global.battleInfoDto.squareSizeY * 0.6f,
							0, texBattleParts02, u, 0.1876f, 0.125f, 0.125f, 1, 1, 1, 1);
					if (frameCount > 38) {
						GraphicUtil.setAlphaOneTexture(gl,
								(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
								(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY / 2),
								Global.battleInfoDto.squareSizeX * 0.6f, Global.battleInfoDto.squareSizeY * 0.6f,
								0, texBattleParts02, u, 0.1876f, 0.125f, 0.125f, 1, 1, 1, 1);
					}
				}
				// その他
				else {
					// Every other pop type shares one fixed sprite cell at u 0.25, v 0.
					GraphicUtil.setBasicTexture(gl,
							(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
							(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY / 2),
							Global.battleInfoDto.squareSizeX * 0.6f, Global.battleInfoDto.squareSizeY * 0.6f,
							0, texBattleParts02, 0.25f, 0, 0.125f, 0.125f, 1, 1, 1, 1);
					if (frameCount > 38) {
						GraphicUtil.setAlphaOneTexture(gl,
								(Global.battleInfoDto.squareSizeX * dto.mWorldMapDto.posX + Global.battleInfoDto.squareSizeX / 2),
								(Global.battleInfoDto.squareSizeY * dto.mWorldMapDto.posY + Global.battleInfoDto.squareSizeY / 2),
								Global.battleInfoDto.squareSizeX * 0.6f, Global.battleInfoDto.squareSizeY * 0.6f,
								0, texBattleParts02, 0.25f, 0, 0.125f, 0.125f, 1, 1, 1, 1);
					}
				}
			}
		}
		
		// プリンセス
		GraphicUtil.setBasicTexture(gl,
				(Global.battleInfoDto.squareSizeX * Global.battleInfoDto.worldUnitDto.posX + Global.battleInfoDto.squareSizeX / 2),
				(Global.battleInfoDto.squareSizeY * Global.battleInfoDto.worldUnitDto.posY + Global.battleInfoDto.squareSizeY),
				Global.battleInfoDto.unitSizeX, Global.battleInfoDto.unitSizeY, 
				0, texPrincess,
				UnitUtil.getMoveMotionX(Global.battleInfoDto.worldUnitDto.isEnemy), UnitUtil.getMoveMotionY(Global.battleInfoDto.worldUnitDto.motionCount),
				0.5f, 0.1875f, 1, 1, 1, 1);
		
		// 雲
		for (CloudDto cloudDto : cloudList) {
			// Each cloud is drawn at 0.9 alpha and then moved left by its per-frame speed.
			GraphicUtil.setBasicTexture(gl, cloudDto.x, cloudDto.y,
					cloudDto.getSizeX(), cloudDto.getSizeY(), 0, texWorldParts,
					cloudDto.getU(), cloudDto.getV(),
					cloudDto.getW(), cloudDto.getH(), 1, 1, 1, 0.9f);
			
			cloudDto.x -= cloudDto.moveX;
			
			// Once past x -0.2, a cloud respawns just right of the 64-square width, within its own
			// 16-row band starting at posY. It also gets a new speed between 0.005 and 0.015 per
			// frame and a pattern from 1 to 6.
			if (cloudDto.x < -0.2f) {
				cloudDto.x = Global.battleInfoDto.squareSizeX * 64 + 0.1f;
				cloudDto.y = Global.battleInfoDto.squareSizeY * CommonUtil.randomRange(cloudDto.posY, cloudDto.posY+16);
				cloudDto.moveX = CommonUtil.random.nextFloat() * 0.01f + 0.005f;
				cloudDto.pattern = CommonUtil.random.nextInt(6)+1;
			}
		}
		
		// タッチカーソル
		if (Global.tUserDto.worldStep > 0) {
			// Each move target faces away from the unit. Right is checked first (u 0.25), then
			// below (0.5), then left (0.75), else 0. So a target both right and below shows the
			// right arrow. For 2 of every 20 frames it nudges 0.02 in that direction.
			for (MovePosDto movePosDto : Global.battleInfoDto.worldMovePosDtoList) {
				float umx = 0;
				float umy = 0;
				float u = 0;
				if (movePosDto.posX > Global.battleInfoDto.worldUnitDto.posX) {
					u = 0.25f;
					if ((frameCount % 20) < 2) {
						umx = 0.02f;
					}
				} else if (movePosDto.posY < Global.battleInfoDto.worldUnitDto.posY) {
					u = 0.5f;
					if ((frameCount % 20) < 2) {
						umy = -0.02f;
					}
				} else if (movePosDto.posX < Global.battleInfoDto.worldUnitDto.posX) {
					u = 0.75f;
					if ((frameCount % 20) < 2) {
						umx = -0.02f;
					}
				} else if ((frameCount % 20) < 2) {
					umy = 0.02f;
				}
				
				GraphicUtil.setBasicTexture(gl,
						(umx + Global.battleInfoDto.squareSizeX * movePosDto.posX + Global.battleInfoDto.squareSizeX / 2),
						(umy + Global.battleInfoDto.squareSizeY * movePosDto.posY + Global.battleInfoDto.squareSizeY / 2),
						Global.battleInfoDto.squareSizeX * 0.7f, Global.battleInfoDto.squareSizeY * 0.7f,
						0, texBattleParts01, u, 0.6875f, 0.1875f, 0.1875f, 1, 1, 1, 0.8f);
			}
		}
		
		// モーションカウント
		Global.battleInfoDto.worldUnitDto.plusMotion();
		
		// グラフィックエフェクト更新
		synchronized (effectList) {
			// Drawing and removal share one lock, so effect() cannot add mid-iteration. Removal
			// runs backwards so each remove leaves lower indices valid.
			for (Effect effect : effectList) {
				effect.draw(gl);
			}
			// 完了済みとを削除
			for (int i=effectList.size()-1; i>=0; i--) {
				Effect effect = effectList.get(i);
				if (effect.isEnd()) effectList.remove(i);
			}
		}
	}
	
	// SurfaceView生成
	@Override
	public void onSurfaceCreated(GL10 gl, EGLConfig config) {
	}
	
	// SurfaceView生成後
	@SuppressLint("UseSparseArrays")
	@Override
	public void onSurfaceChanged(GL10 gl, int width, int height) {
		// 初期化済みなら何もしない
		if (Global.baseActivity == null || isDraw) return;
		
		// マップサイズ設定
		int a = (int)(height / (1.0f*1.5f));
		// a is the width a 2:3 area would need at this height. For example, 1080x1920 gives a =
		// 1280, which is not less than 1080, so adjustY becomes 1280/1080 ≈ 1.185. Only one axis
		// is adjusted, and the other keeps its current value.
		if (a < width) {
			Global.battleInfoDto.adjustX = width/(float)a;
		} else {
			Global.battleInfoDto.adjustY = a/(float)width;
		}
		
		// Viewサイズ設定
		setMapSize();
		this.width  = width;
		this.height = height;
		
		// テクスチャ読み込み
		texMap1          = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.map01z01);
		texMap2          = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.map01z02);
		texMap3          = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.map01z03);
		texMoveRange     = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.battle_parts01);
		texBattleParts01 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.world_parts01);
		texBattleParts02 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.world_parts02);
		texParticle024   = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.particle_02_4);
		GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.pre_atk01);
		GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.pre_atk02);
		texWorldParts    = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.world_parts03);
		
		// The counter must exist before the first frame, because draw adds boss particles to it
		// unconditionally.
		bossCounter = new Counter();
		bossCounter.ps1 = new ParticleSystem(30, 30);
		bossCounter.texture1 = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), R.drawable.boss03);
		
		// Creating the list here replaces any effects queued before a reinitialization.
		effectList = Collections.synchronizedList(new ArrayList<Effect>());
		
		// プリンセス
		String jobId = String.format("%03d", Global.battleInfoDto.worldJobId);
		// The job id is zero-padded to three digits; for example, 7 becomes "007" and selects the
		// drawable keyed motion_007 and the class UnitMotion007.
		texPrincess = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("motion_" + jobId), false);
		try {
			// The motion class is found by name at run time. It is bound to the world unit and
			// initialized before first use.
			Class<?> cls = Class.forName("com.nordemex.conquest.view.motion.UnitMotion" + jobId);
			Global.battleInfoDto.worldUnitDto.unitMotion = (UnitMotion) cls.newInstance();
			Global.battleInfoDto.worldUnitDto.unitMotion.setUnitDto(Global.battleInfoDto.worldUnitDto);
			Global.battleInfoDto.worldUnitDto.unitMotion.init();
		} catch (Exception e) {
			// A missing class or failed cast is only printed, and setup continues with the unit's
			// existing motion.
			e.printStackTrace();
		}
		
		// ボス
		for (BossDto dto : Global.battleInfoDto.bossDtoList) {
			dto.texBoss = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("motion_" + String.format("%03d", dto.mBossDto.jobId)), true);
		}
		
		// NPC
		for (WorldMapDto dto : Global.battleInfoDto.worldMapDtoList) {
			if (dto.tWorldPopDto != null) {
				// Only pop types 1 and 14 get a texJob, matching the two types draw renders with
				// that texture.
				if (dto.tWorldPopDto.popType == 1 || dto.tWorldPopDto.popType == 14) {
					dto.texJob = GraphicUtil.loadTexture(gl, Global.baseActivity.getApplicationContext().getResources(), Global.drawableMap.get("motion_" + String.format("%03d", dto.tWorldPopDto.jobId)), false);
				}
			}
		}
		
		// 雲
		cloudList = new ArrayList<CloudDto>();
		// Places one cloud in each 16-by-16 block of a 64-by-64 square area, giving 16 clouds.
		// posY stores the block's lowest row for respawning.
		for (int i=0; i<64; i = i + 16) {
			for (int j=0; j<64; j = j + 16) {
				CloudDto dto = new CloudDto();
				dto.x = (Global.battleInfoDto.squareSizeX * CommonUtil.randomRange(i, i+16));
				dto.y = (Global.battleInfoDto.squareSizeY * CommonUtil.randomRange(j, j+16));
				dto.posY = j;
				dto.moveX = CommonUtil.random.nextFloat() * 0.01f + 0.005f;
				dto.pattern = CommonUtil.random.nextInt(6)+1;
				cloudList.add(dto);
			}
		}
		
		// Set last, so onDrawFrame starts drawing only after every texture, list and the counter
		// above exist.
		isDraw = true;
	}
	
	// マップサイズ設定
	private static void setMapSize() {
		// With no adjustment, a 0.18-unit square fits about 11 squares across the 2-unit view.
		// Unit sprites are 2.4 squares wide and 1.8 tall.
		Global.battleInfoDto.squareSizeX = 0.18f / Global.battleInfoDto.adjustX;
		Global.battleInfoDto.squareSizeY = 0.18f / Global.battleInfoDto.adjustY;
		Global.battleInfoDto.unitSizeX = 0.18f * 2.4f / Global.battleInfoDto.adjustX;
		Global.battleInfoDto.unitSizeY = 0.18f * 1.8f / Global.battleInfoDto.adjustY;
		
		// カメラ移動
		Global.battleInfoDto.cameraX = (Global.battleInfoDto.worldUnitDto.posX-6)*Global.battleInfoDto.squareSizeX;
		// Together with the previous line, this puts the princess 6 squares right and 9 up from
		// the view's lower-left corner. For example, posX 20 at size 0.18 gives cameraX 2.52.
		Global.battleInfoDto.cameraY = (Global.battleInfoDto.worldUnitDto.posY-9)*Global.battleInfoDto.squareSizeY;
		
		// カメラ補正
		if (Global.battleInfoDto.cameraX < -4 * Global.battleInfoDto.squareSizeX) {
			// The view may start up to 4 squares left of the map. Its 2-unit right edge may reach
			// 2 squares past the map width.
			Global.battleInfoDto.cameraX = -4 * Global.battleInfoDto.squareSizeX;
		}
		if (Global.battleInfoDto.cameraX > (Global.battleInfoDto.squareWidth+2) * Global.battleInfoDto.squareSizeX - 2) {
			Global.battleInfoDto.cameraX = (Global.battleInfoDto.squareWidth+2) * Global.battleInfoDto.squareSizeX - 2;
		}
		if (Global.battleInfoDto.cameraY < -6 * Global.battleInfoDto.squareSizeY) {
			// Vertically the view may start 6 squares below the map. Its 3-unit top edge may reach
			// 4 squares above the map height.
			Global.battleInfoDto.cameraY = -6 * Global.battleInfoDto.squareSizeY;
		}
		if (Global.battleInfoDto.cameraY > (Global.battleInfoDto.squareHeight+4) * Global.battleInfoDto.squareSizeY - 3) {
			Global.battleInfoDto.cameraY = (Global.battleInfoDto.squareHeight+4) * Global.battleInfoDto.squareSizeY - 3;
		}
	}
	
	// スレッドスリープ
	private void sleep(int time) {
		// A zero or negative time returns without sleeping.
		if(time > 0) {
			try {
				Thread.sleep(time);
			} catch (InterruptedException e) {
				// If interrupted, the stack trace is printed and the frame continues without
				// finishing the sleep.
				e.printStackTrace();
			}
		}
	}
	
	// タッチ処理
	public synchronized void touchPosition(boolean isCancel, float x, float y) {
		if (isCancel) return;
		if (isTouch) return;
		// Both hit tests run on every accepted touch, but a move hit takes precedence over a boss
		// hit.
		isTouch = true;
		
		// 移動
		boolean isMove = touchMovePosition(isCancel, x, y);
		// ボス
		int bossPosition = touchBossPosition(x, y);
		
		// 移動
		if (isMove) {
			for (MovePosDto dto : Global.battleInfoDto.worldMovePosDtoList) {
				// タッチ移動
				if (dto.isDown) {
					// Fires the move listener once, with an empty string, if any move target
					// carries isDown. That flag is not cleared here.
					Global.worldMovePosTouchListener.callback("");
					break;
				}
			}
		}
		// ボスマス
		else if (bossPosition > 0) {
			// ボス情報
			for (BossDto bossDto : Global.battleInfoDto.bossDtoList) {
				// Defeated bosses are skipped. The returned position value is matched against the
				// boss id in the boss's tBossDto.
				if (bossDto.tBossDto != null && bossDto.tBossDto.isDefeat != 0) continue;
				if (bossPosition == bossDto.tBossDto.bossId) {
					Global.worldBossPosTouchListener.callback(bossDto);
					break;
				}
			}
		}
		
		isTouch = false;
	}
	
	// タッチボスポジション画面別座標
	public int touchBossPosition(float touchX, float touchY) {
		// touchX and touchY must already be in the 2-by-3 view units, since only the camera offset
		// is added. Each boss square is tested at its centre with half-square extents.
		for (WorldMapDto dto : Global.battleInfoDto.bossMapList) {
			if (PosUtil.rectCollision(
					0.001f, Global.battleInfoDto.squareSizeX / 2, 0.001f, Global.battleInfoDto.squareSizeY / 2,
					touchX + Global.battleInfoDto.cameraX, (Global.battleInfoDto.squareSizeX * (dto.mWorldMapDto.posX+1) - Global.battleInfoDto.squareSizeX / 2),
					touchY + Global.battleInfoDto.cameraY, (Global.battleInfoDto.squareSizeY * (dto.mWorldMapDto.posY+1) - Global.battleInfoDto.squareSizeY / 2))) {
				
				// マスからボスIDを獲得
				for (WorldMapDto worldMapDto : Global.battleInfoDto.worldMapDtoList) {
					// Stops at the first square with the same coordinates. It returns the boss id
					// only if that square has a tWorldMapDto, and 0 otherwise.
					if (dto.mWorldMapDto.posX == worldMapDto.mWorldMapDto.posX
							&& dto.mWorldMapDto.posY == worldMapDto.mWorldMapDto.posY) {
						if (worldMapDto.tWorldMapDto != null) {
							return dto.mWorldMapDto.bossId;
						}
						return 0;
					}
				}
			}
		}
		return 0;
	}
	
	// タッチ移動ポジション
	public boolean touchMovePosition(boolean isCancel, float touchX, float touchY) {
		boolean ret = false;
		
		for (MovePosDto dto : Global.battleInfoDto.worldMovePosDtoList) {
			if (PosUtil.rectCollision(
					0.001f, Global.battleInfoDto.squareSizeX / 2, 0.001f, Global.battleInfoDto.squareSizeY / 2,
					touchX + Global.battleInfoDto.cameraX, (Global.battleInfoDto.squareSizeX * (dto.posX+1) - Global.battleInfoDto.squareSizeX / 2),
					touchY + Global.battleInfoDto.cameraY, (Global.battleInfoDto.squareSizeY * (dto.posY+1) - Global.battleInfoDto.squareSizeY / 2))) {
				// Only a non-cancel touch marks the target, but a hit returns true either way. The
				// loop stops at the first hit.
				if (!isCancel) dto.isDown = true;
				
				ret = true;
				break;
			}
		}
		return ret;
	}
	
	// エフェクト生成
	public void effect(float x, float y) {
		// Each call queues 12 particles with paths precomputed for 20 frames. Scale is
		// 0.045-0.055, gravity 5.48-6.48, launch angle 40-80 degrees and speed 10-50.
		for (int i=0; i<12; i++) {
			float t = 0;
			float l = (CommonUtil.random.nextFloat()-0.5f) * 0.01f + 0.05f;
			float g = CommonUtil.random.nextFloat() - 0.5f + 5.98f;
			float a = (CommonUtil.random.nextFloat()-0.5f) * 40 + 60;
			float f = (CommonUtil.random.nextFloat()-0.5f) * 40 + 30;
			double r = Math.toRadians((double)a);
			// 横方向の速度(左右ランダム)
			float vx = (float) Math.cos(r) * f * l * (CommonUtil.random.nextBoolean() ? 1.0f : -1.0f);
			float h = f * (float) Math.sin(r) * l;
			
			Effect effect = new Effect();
			
			effect.texture1 = texParticle024;
			effect.endFrame = 20;
			// endFrame must be set before these arrays are sized, as draw indexes them per frame.
			effect.x = new float[effect.endFrame];
			effect.y = new float[effect.endFrame];
			effect.sizeX = new float[effect.endFrame];
			effect.sizeY = new float[effect.endFrame];
			effect.angle = new float[effect.endFrame];
			effect.addFlg = true;
			effect.u = 0;          // テクスチャ座標
			effect.v = 0;          // テクスチャ座標
			effect.w = 1;          // テクスチャ座標
			effect.h = 1;          // テクスチャ座標
			effect.r = 1.0f;       // 色計算(R)
			effect.g = 1.0f;       // 色計算(G)
			effect.b = 1.0f;       // 色計算(B)
			effect.a = 1.0f;       // 色計算(A)
			
			for (int j=0; j<effect.endFrame; j=j+1) {
				effect.x[j] = x + vx * t;
				// This is a ballistic arc. With the example above and gravity 5.98, at j = 10 (t =
				// 0.33) y rises about 1.299*0.33 - 0.0545*5.98 ≈ 0.103 above the start.
				effect.y[j] = y + h * t - (float)(Math.pow(t, 2) / 2) * g;
				effect.sizeX[j] = 0.045f;
				effect.sizeY[j] = 0.045f;
				// The spin sign is drawn anew for each frame, so the rotation can jump between
				// +30j and -30j degrees.
				effect.angle[j] = CommonUtil.random.nextBoolean() ? j * 30 : j * -30;
				
				t = t + 0.033f;
			}
			
			// The synchronized list takes the same lock draw holds while drawing and pruning.
			effectList.add(effect);
		}
	}
}
