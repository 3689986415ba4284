/*
 * Runs the whole game as a state machine on the int state. Once a frame, update() takes the
 * frame's key presses under the KeyState lock and calls one updateX method for the current state.
 * It then ages the key timers, which is how double taps are found. Start-up loads resources one
 * step per frame, LOADING reads a place over several frames, and PLAY moves the hero, enemies,
 * boss, shots, pickups and quests each frame before drawing them in back-to-front order. save()
 * and load() must read and write the progress fields in the same order. Purchases pass through
 * OFFER, SENDING and RESULT, and the public setFlag, setChoice and confirmAction, which nothing in
 * this class calls, record how the sending went.
 */
package game;

import chinaMobile.SplashCanvas;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;

import javax.microedition.lcdui.Image;
import javax.microedition.rms.RecordStore;

/**
 * The game's controller. GameCanvas's thread calls update() once a frame; it reads the keys
 * through KeyState, moves every part of the game through the classes that hold its rules and draws
 * the frame through GameCanvas's draw methods.
 */
public final class BattleScreen
{
	/**
	 * The values update() switches on; OFFER, SENDING and RESULT share updateOffer, which tells
	 * them apart by state.
	 */
	static final int START = 0, MENU = 1, PAGE = 2, CAROUSEL = 3, EXIT = 4, INTRO = 5, LOADING = 6, PLAY = 7,
			MINIMAP = 8, EQUIP = 9, OFFER = 10, SENDING = 11, RESULT = 12, DEAD = 13;
	/** Key bits of the key map's layout. */
	static final int UP = 1 << 1, DOWN = 1 << 2, LEFT = 1 << 3, RIGHT = 1 << 4, FIRE = 1 << 5, SOFT_LEFT = 1 << 6,
			SOFT_RIGHT = 1 << 7, KEY0 = 1 << 8, KEY9 = 1 << 9;
	/** Not a key: a direction key pressed again within a few frames of its release. */
	static final int DOUBLE_TAP = 1 << 24;
	/**
	 * Indexed by updatePage through its own mapping (page 0 to entry 0, page 1 to entry 2, page 2
	 * to entry 1); the sound page appends the on or off text to entry 2.
	 */
	static final String[] PAGES = { "操作：方向键或2468键移动，5键射击，9键加农炮，0键小地图，左软键装备，右软键退出。",
			"机甲战记 版本1.0", "音效：" };
	/**
	 * How many messages each offer index 0 to 5 needs; updateOffer shows it as the total and init
	 * copies it into menuState.maxCount.
	 */
	static final int[] OFFER_MESSAGES = { 2, 2, 2, 3, 2, 1 };
	/**
	 * levelCap starts at LEVEL_CAP and only offer 0 raises it, to 50; every money gain is clamped
	 * to MONEY_CAP except the equipment fee, which only subtracts.
	 */
	static final int LEVEL_CAP = 20, MONEY_CAP = 9999999;
	/** The first place past the boss: the story from there on waits for the genuine-copy unlock. */
	static final int LOCKED_PLACE = 6;
	/**
	 * Tile step (dx, dy) for each direction number: 0 up, 1 down, 2 left, 3 right, the same
	 * numbering followHero and updateQuest compute from dx and dy.
	 */
	static final int[][] STEPS = { { 0, -1 }, { 0, 1 }, { -1, 0 }, { 1, 0 } };

	/** [1] the weapon drawn over the hero (-1 none), [3] its level. */
	public int[] arrowKeys = { 0, 0, 0, 0 };
	/** Animations run while [0] or [1] is 0. */
	public int[] commandQueue = { 0, 0 };
	/**
	 * blinkCounter cycles 0 to 10 while the menu runs; codeIndex is reset each time the carousel
	 * opens.
	 */
	public int blinkCounter, codeIndex;
	public Image headerImage;
	public Image[][] gridImages;

	/**
	 * The canvas does every bit of drawing; this class only chooses what to draw and when.
	 */
	private final GameCanvas canvas;
	private final ImageLoader images = new ImageLoader(this);
	/**
	 * Stays null until start-up step 0, so update and the key handlers ignore input until then.
	 */
	KeyState keys;
	MenuState menuState;
	/**
	 * stateFrames is incremented before dispatch, so the first frame after setState sees 1;
	 * returnState is where EXIT and the offers go back to.
	 */
	int state = START, frame, stateFrames, page, returnState;
	/**
	 * paused is set by tick() and promptReturn by clearSelection(); doubleTap is set by
	 * onKeyPressed and merged into the next frame's mask as DOUBLE_TAP.
	 */
	boolean paused, promptReturn, doubleTap;

	Image[] sprites, minimapImages, startImages, linkImages, carouselImages;
	Image hudImage, pageImage, groundImage;
	/**
	 * After start-up step 2 entry i holds { -1, i }.
	 */
	int[][] maps = new int[33][];
	IntroScreen intro = new IntroScreen();
	/**
	 * [0] the highlighted entry 1 to 7, [2] 1 while the new-game confirmation shows, [5] the first
	 * entry of the visible window, [6] the window's size.
	 */
	byte[] menu = { 1, 0, 0, 0, 1, 1, 2 };
	int[] carousel = new int[2];
	unnamed.GuiPanel panel;

	// the place being played
	byte[][] tileInfo, moveTiles, nearTiles, tileProperties;
	/**
	 * Filled by readPlace in the exact order the place resource stores them.
	 */
	byte[] blockingTiles;
	short[][] tileClips, exits, spawns;
	int[][] background;
	Image[] ground;
	/**
	 * Each row holds an int index; drawPlay writes -1 into nearTiles[1] at every listed index
	 * before drawing the map.
	 */
	ByteChunks pickedTiles = new ByteChunks();
	/**
	 * camera[0][0] and camera[0][1] are the view's pixel origin, which moveNumber subtracts to
	 * turn world positions into screen positions.
	 */
	short[][] camera = new short[1][14];
	short[] scrollTarget = new short[3];
	/**
	 * Rows of { kind, index, x, bottom y }, rebuilt by buildNodes and sorted by bottom y.
	 */
	int[][] nodes = new int[0][];
	/**
	 * fromLevel -1 means no previous place, so placeHero keeps exits[0]; expaFallTick counts the
	 * frames shown after death before the offer opens.
	 */
	int fromLevel = -1, hintCounter, expaFallTick, loadStep;
	/**
	 * Slot 3 holds the open quest's index, or -1 when there is none.
	 */
	int[] questHint = { 0, 0, 0, -1 };
	/**
	 * selectorHint is { 1 when shown else -1, direction 0 to 3 } and is cleared at the start of
	 * every updateQuest.
	 */
	byte[] targetHint = { 0, 0, 0, -1 }, selectorHint = { -1, -1 };

	Hero[] heroes = { new Hero() };
	Npc[] npcs = new Npc[0];
	AnimatedSprite[] people = new AnimatedSprite[0], scenery = new AnimatedSprite[0], overhead = new AnimatedSprite[0];
	Flyer[] enemies = new Flyer[0];
	ExtendedActor[] escorts = new ExtendedActor[0];
	Block[] hazards = new Block[0];
	Boss[] bosses = null;
	/**
	 * A pool of 12 shots; mode -1 marks a free slot, and shoot drops the shot when none is free.
	 */
	Bullet2[] bullets;
	/**
	 * Fixed pools of eight; mode -1 means free, and spawn frees them all on entering a place.
	 */
	Effect2[] effects = new Effect2[8];
	Sprite[] enemyNumbers = new Sprite[8], heroNumbers = new Sprite[8];
	Pickup[] pickups = new Pickup[8];
	Node[] guides = { new Node() };

	// the hero's progress, kept in the record store
	int money, xp, heroLevel = 1, levelCap = LEVEL_CAP;
	boolean unlocked, bestAllowed;
	/**
	 * visited is a 64-bit set of places over two ints; equipped holds each part's choice 0 to 2;
	 * levels holds each part's upgrade level 1 to 10.
	 */
	int[] visited = new int[2], equipped = new int[4], levels = { 1, 1, 1, 1 };
	Item[] items;
	Actor2[] quests;
	short[][] questRows;
	/**
	 * quest is -1 with no quest open; questsTaken walks the quest rows in turn; superTimer counts
	 * frames of free cannon shots; equipSlot is the highlighted part 0 to 3.
	 */
	int quest = -1, questsTaken, questDoneTimer, superTimer, equipSlot;
	boolean details;

	// the purchase being sent
	int offer, sendResult, sent, sendDelay;

	/**
	 * Fills every pool with objects at once, so later code tests mode and never meets a null slot.
	 */
	public BattleScreen(GameCanvas canvas)
	{
		this.canvas = canvas;
		menuState = new MenuState(this);
		for (int i = 0; i < effects.length; i++) effects[i] = new Effect2();
		for (int i = 0; i < enemyNumbers.length; i++) { enemyNumbers[i] = new Sprite(); heroNumbers[i] = new Sprite(); }
		for (int i = 0; i < pickups.length; i++) pickups[i] = new Pickup();
		bullets = new Bullet2[12];
		for (int i = 0; i < bullets.length; i++) bullets[i] = new Bullet2();
		// Bullet2.states is static and sized to this pool, with -1 in each slot.
		Bullet2.states = new byte[bullets.length];
		for (int i = 0; i < Bullet2.states.length; i++) Bullet2.states[i] = -1;
	}

	/**
	 * The frame tick: the state's work runs between taking the presses and ageing the key timers,
	 * so one frame sees a press exactly once.
	 */
	public final void update()
	{
		int pressed = 0;
		if (keys != null)
		{
			// presses are taken at the start of the frame, so one made while it runs counts in the next
			synchronized (keys)
			{
				pressed = keys.getPressedMask();
				keys.clearPressed();
				// onKeyPressed only sets the flag; it becomes a bit of this frame's mask here and
				// is cleared, so a double tap lasts one frame.
				if (doubleTap) pressed |= DOUBLE_TAP;
				doubleTap = false;
			}
		}
		// frame advances even while paused, so the frame-modulo timers in play stay in step with
		// real frames.
		frame++;
		if (paused)
		{
			if (promptReturn) canvas.drawReturnPrompt(true);
			// Only after clearSelection has set promptReturn does SOFT_RIGHT or FIRE resume;
			// clearing commandQueue lets the animations run again.
			if ((pressed & (SOFT_RIGHT | FIRE)) != 0 && promptReturn)
			{
				paused = promptReturn = false;
				commandQueue[0] = commandQueue[1] = 0;
				SoundManager.resume();
			}
		}
		else
		{
			stateFrames++;
			switch (state)
			{
				case START: updateStart(); break;
				case MENU: updateMenu(pressed); break;
				case PAGE: updatePage(pressed); break;
				case CAROUSEL: updateCarousel(pressed); break;
				case EXIT: updateExit(pressed); break;
				case INTRO: updateIntro(pressed); break;
				case LOADING: updateLoading(); break;
				case PLAY: updatePlay(pressed); break;
				case MINIMAP: updateMinimap(pressed); break;
				case EQUIP: updateEquip(pressed); break;
				case OFFER: case SENDING: case RESULT: updateOffer(pressed); break;
				case DEAD: updateDead(); break;
			}
		}
		if (keys != null)
		{
			synchronized (keys)
			{
				// Runs after the state's update, so a release in this frame has not yet moved the
				// timers that onKeyPressed reads for double taps.
				keys.tick();
				keys.flushReleases();
			}
		}
	}

	/**
	 * Every state change goes through here so that per-state sequences, which key off stateFrames,
	 * restart at 1.
	 */
	void setState(int next)
	{
		state = next;
		stateFrames = 0;
	}

	public final void onKeyPressed(int key)
	{
		if (keys != null) synchronized (keys)
		{
			// Slots 1 to 4 are the direction keys, the same as the UP to RIGHT bits 1<<1 to 1<<4.
			int slot = keys.keyToIndex(key);
			// a released key's timer counts down from -1 (flushReleases, tick)
			if (slot >= 1 && slot <= 4 && keys.keyTimers[slot] < 0 && keys.keyTimers[slot] > -5) doubleTap = true;
			keys.press(key);
		}
	}

	public final void onKeyReleased(int key)
	{
		if (keys != null) synchronized (keys) { keys.release(key); }
	}

	/** The MIDlet is hidden: play and sound stop until it is shown again. */
	public final void tick()
	{
		// Before start-up step 1 creates the sound players, a hide has no effect, so start-up
		// keeps going.
		if (SoundManager.players == null) return;
		paused = true;
		// Non-zero entries hold the animations until the player confirms the return prompt.
		commandQueue[0] = commandQueue[1] = 1;
		SoundManager.pauseAll();
	}

	/** The MIDlet is shown: after a pause, the return prompt waits for the player. */
	public final void clearSelection()
	{
		if (paused) promptReturn = true;
	}

	public final Image loadImage(String name) throws java.io.IOException
	{
		return Image.createImage("/img/" + name + ".png");
	}

	// ---- start and menu ----

	void updateStart()
	{
		// Frame 1 draws the background and loads the two start images, frames 2 to 11 and 12 to 21
		// play two loading phases, and from frame 22 one loading step runs per frame. Step 5 calls
		// openMenu, whose setState resets stateFrames, so no step runs twice.
		int t = stateFrames;
		if (t == 1)
		{
			canvas.drawBackground();
			startImages = new Image[] { image("start0"), image("start1") };
		}
		else if (t <= 11) canvas.drawLoadingA(startImages);
		else if (t <= 21) canvas.drawLoadingB(startImages);
		else
		{
			int step = t - 22;
			canvas.drawLoadingText();
			canvas.drawProgressSlots(step);
			switch (step)
			{
				case 0:
					keys = new KeyState("keys", 0);
					break;
				case 1:
					// Five sound clips; setSound then applies the canvas's sound setting.
					new SoundManager(1, "snd", new String[] { "audio/x-wav", "audio/x-wav", "audio/x-wav", "audio/x-wav", "audio/x-wav" }, 0);
					setSound(canvas.hasSound());
					break;
				case 2:
					sprites = GameUtil.loadImages(new Image[33], "img/sprites", new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13, 14, 15, 16, 17, 18, 19, 20, 21, 22, 23, 24, 25, 26, 27, 28, 29, 30, 31, 32 });
					for (int i = 0; i < maps.length; i++) maps[i] = new int[] { -1, i };
					break;
				case 3:
					new BaseScreen();
					int[] categories = { 5, 6, 7, 9, 10, 15, 16, 17, 18, 20, 21, 24, 25, 27, 28, 29, 30 };
					// Each listed category loads its own table; category 3 is then filled from
					// four resources and category 4 from eight item tables.
					for (int i = 0; i < categories.length; i++) BaseScreen.loadTable(categories[i], "tables/c" + categories[i], null, 0);
					for (int z = 0; z < 4; z++) BaseScreen.loadTable(3, "" + z, null, 4);
					for (int z = 0; z < 8; z++) BaseScreen.loadTable(4, "tables/item" + z, new int[] { z }, 8);
					break;
				case 4:
					minimapImages = GameUtil.loadImages(new Image[14], "img/minimap", new int[] { 0, 1, 2, 3, 4, 5, 6, 7, 8, 9, 10, 11, 12, 13 });
					linkImages = new Image[] { image("link0"), image("link1") };
					carouselImages = new Image[] { image("qq0"), image("qq1"), image("qq2"), image("arrowl"), image("arrowr") };
					headerImage = image("header");
					gridImages = new Image[3][];
					for (int i = 0; i < 3; i++) gridImages[i] = new Image[] { image("dot0"), image("dot1") };
					hudImage = image("hud");
					pageImage = image("page");
					groundImage = image("ground");
					panel = new unnamed.GuiPanel(images, "panel");
					break;
				case 5:
					items = new Item[4];
					// Four parts, one per equipment slot, which updateEquip lists and setStats
					// reads.
					for (int i = 0; i < items.length; i++) items[i] = new Item(i, null);
					loadQuests();
					EntityMover.initNode(intro, 0, 0, 0, 0, 0, 0, 0, 1);
					// Ends start-up: the menu's transition plays from its first frame.
					openMenu();
					break;
			}
		}
	}

	Image image(String name)
	{
		return images.loadImage(name);
	}

	/**
	 * Silences by volume 0 and stops every player, so nothing keeps playing after the switch.
	 */
	void setSound(boolean on)
	{
		SplashCanvas.soundEnabled = on;
		SoundManager.volume = on ? 100 : 0;
		if (!on) SoundManager.stopAll();
	}

	void openMenu()
	{
		// Clears the new-game confirmation, so the menu always reopens on its list.
		menu[2] = 0;
		setState(MENU);
	}

	void updateMenu(int pressed)
	{
		blinkCounter = (blinkCounter + 1) % 11;
		// The first 11 frames only draw the transition, progress stateFrames-1 of 10, and ignore
		// keys.
		if (stateFrames <= 11)
		{
			canvas.drawTransition(sprites, maps, stateFrames == 11 ? 1 : 0, intro, stateFrames - 1, 10);
			return;
		}
		// While the confirmation shows, SOFT_LEFT erases the save and starts over and SOFT_RIGHT
		// goes back to the list.
		if (menu[2] == 1)
		{
			if ((pressed & SOFT_LEFT) != 0) newGame();
			else if ((pressed & SOFT_RIGHT) != 0) menu[2] = 0;
		}
		else if ((pressed & (UP | DOWN)) != 0)
		{
			boolean down = (pressed & DOWN) != 0;
			// Wraps within 1 to 7: down from 7 gives 7%7+1 = 1, and up from 1 gives (1+5)%7+1 = 7.
			menu[0] = (byte) (down ? menu[0] % 7 + 1 : (menu[0] + 5) % 7 + 1);
			menu[5] = (byte) menuWindow(menu[5], menu[0], menu[6], down);
			SoundManager.play(0);
		}
		else if ((pressed & (FIRE | SOFT_LEFT)) != 0)
		{
			SoundManager.play(1);
			switch (menu[0])
			{
				case 1: menu[2] = 1; break;
				case 2: continueGame(); break;
				// Entries 3, 4 and 5 open pages 0, 1 and 2.
				case 3: case 4: case 5: page = menu[0] - 3; setState(PAGE); break;
				case 6: codeIndex = 0; setState(CAROUSEL); break;
				case 7: returnState = MENU; setState(EXIT); break;
			}
		}
		// Skipped when a choice above changed the state, so the menu is not drawn over the next
		// screen.
		if (state == MENU) canvas.drawMenu(sprites, maps, menu, -1, 0, intro, linkImages);
	}

	/**
	 * The first entry (1 to 7) of the menu's window of size entries after the highlight moved to
	 * selected; the window scrolls only when the highlight leaves it, and wraps like the entries.
	 */
	static int menuWindow(int start, int selected, int size, boolean down)
	{
		// Trace with size 3: start 1 and down to 4 gives offset 3, so the window becomes
		// (4-3+7)%7+1 = 2, that is 2 to 4. Down from 7 to 1 with start 5 gives offset 3 and a new
		// start of 6, so the window wraps to 6, 7 and 1.
		int offset = (selected - start + 7) % 7;
		if (offset < size) return start;
		return down ? (selected - size + 7) % 7 + 1 : selected;
	}

	void updatePage(int pressed)
	{
		// Only the sound page reacts to FIRE, toggling sound; the text below is rebuilt each frame
		// and so shows the new setting at once.
		if (page == 1 && (pressed & FIRE) != 0) setSound(!SplashCanvas.soundEnabled);
		String text = PAGES[page == 1 ? 2 : page == 2 ? 1 : 0];
		if (page == 1) text += SplashCanvas.soundEnabled ? "开　5键切换" : "关　5键切换";
		// Fades in over ten frames and then stays fully shown.
		canvas.drawPauseScreen(text, Math.min(stateFrames - 1, 10), 10, pageImage);
		if ((pressed & KEY0) != 0) setState(MENU);
	}

	void updateCarousel(int pressed)
	{
		canvas.drawCarousel(carouselImages, 3, carousel);
		// SOFT_LEFT asks the canvas to open the first link in gameUrls.
		if ((pressed & SOFT_LEFT) != 0) canvas.openUrl(canvas.gameUrls[0]);
		else if ((pressed & SOFT_RIGHT) != 0) setState(MENU);
	}

	void updateExit(int pressed)
	{
		canvas.drawExitConfirm();
		if ((pressed & SOFT_LEFT) != 0)
		{
			// SOFT_LEFT quits by setting canvas.stopped; SOFT_RIGHT goes back to the menu or to
			// play, whichever opened this.
			SoundManager.stopAll();
			canvas.stopped = true;
		}
		else if ((pressed & SOFT_RIGHT) != 0) setState(returnState);
	}

	// ---- new game, continue, record store ----

	void newGame()
	{
		try
		{
			// Fails when there is no save yet; the failure is ignored because all progress is
			// reset below anyway.
			RecordStore.deleteRecordStore("save");
		}
		catch (Exception e) { }
		money = xp = 0;
		heroLevel = 1;
		levelCap = LEVEL_CAP;
		unlocked = bestAllowed = false;
		visited = new int[2];
		equipped = new int[4];
		levels = new int[] { 1, 1, 1, 1 };
		// The place a new game starts in, which is also among those where arrive saves.
		GameState.level = 44;
		fromLevel = -1;
		quest = -1;
		questHint[3] = targetHint[3] = -1;
		// hp 0 makes placeHero's setStats give full health.
		heroes[0].hitPoints = 0;
		setState(INTRO);
	}

	void continueGame()
	{
		// A missing or unreadable save starts a new game instead.
		if (!load())
		{
			newGame();
			return;
		}
		fromLevel = -1;
		startLoading();
	}

	void save()
	{
		try
		{
			// The field order here must match load() exactly, because the record has no labels or
			// version.
			ByteArrayOutputStream bytes = new ByteArrayOutputStream();
			DataOutputStream out = new DataOutputStream(bytes);
			out.writeInt(GameState.level);
			out.writeInt(money);
			out.writeInt(xp);
			out.writeInt(heroLevel);
			out.writeInt(levelCap);
			out.writeBoolean(unlocked);
			out.writeBoolean(bestAllowed);
			for (int i = 0; i < 4; i++) { out.writeInt(equipped[i]); out.writeInt(levels[i]); }
			out.writeInt(visited[0]);
			out.writeInt(visited[1]);
			byte[] data = bytes.toByteArray();
			RecordStore store = RecordStore.openRecordStore("save", true);
			// The store only ever holds this one record, and the first record added to a new store
			// gets id 1.
			if (store.getNumRecords() == 0) store.addRecord(data, 0, data.length);
			else store.setRecord(1, data, 0, data.length);
			store.closeRecordStore();
		}
		catch (Exception e) { e.printStackTrace(); }
	}

	boolean load()
	{
		try
		{
			// With create false this throws when no save exists, and the catch below turns that
			// into false.
			RecordStore store = RecordStore.openRecordStore("save", false);
			byte[] data = store.getRecord(1);
			store.closeRecordStore();
			DataInputStream in = new DataInputStream(new ByteArrayInputStream(data));
			GameState.level = in.readInt();
			money = in.readInt();
			xp = in.readInt();
			heroLevel = in.readInt();
			levelCap = in.readInt();
			unlocked = in.readBoolean();
			bestAllowed = in.readBoolean();
			for (int i = 0; i < 4; i++) { equipped[i] = in.readInt(); levels[i] = in.readInt(); }
			visited[0] = in.readInt();
			visited[1] = in.readInt();
			// Health is not saved; 0 gives full health when the place loads.
			heroes[0].hitPoints = 0;
			return true;
		}
		catch (Exception e)
		{
			return false;
		}
	}

	void updateIntro(int pressed)
	{
		int t = stateFrames;
		// Plays the intro's opening over the first frames and then holds it until KEY0 starts the
		// first place.
		canvas.drawMenu(sprites, maps, menu, t == 1 ? 1 : t <= 7 ? 3 : 0, Math.min(t - 2, 5), intro, linkImages);
		if ((pressed & KEY0) != 0) startLoading();
	}

	// ---- loading a place ----

	void startLoading()
	{
		loadStep = 0;
		setState(LOADING);
	}

	void updateLoading()
	{
		// The first ten frames only animate; then one step runs per frame, 0 read, 1 spawn, 2
		// place the hero, 3 to 5 only advance the bar, 6 enter play. spawn needs the rows
		// readPlace loaded, and placeHero needs the exits and the new actors.
		int time = Math.min(stateFrames - 1, 10);
		canvas.drawSaveScreen(time, 10, loadStep, 6, sprites, maps, true);
		if (time < 10) return;
		switch (loadStep)
		{
			case 0: readPlace(GameState.level); break;
			case 1: spawn(); break;
			case 2: placeHero(); break;
			// Returns without counting, because arrive has already left LOADING.
			case 6: arrive(); return;
		}
		loadStep++;
	}

	void readPlace(int level)
	{
		// A 4000-byte buffer, read through the cursor at, which each reader advances past what it
		// took.
		byte[] data = new byte[4000];
		int[] at = { 0 };
		GameUtil.loadResource(data, "place/" + level, 0);
		tileInfo = GameUtil.readByte2D(data, null, at);
		moveTiles = GameUtil.readByte2D(data, null, at);
		nearTiles = GameUtil.readByte2D(data, null, at);
		GameState.tiles = GameUtil.readByte2D(data, null, at);
		blockingTiles = GameUtil.readByteArray(data, null, at);
		tileProperties = GameUtil.readByte2D(data, null, at);
		tileClips = GameUtil.readShort2D(data, null, at);
		exits = GameUtil.readShort2D(data, null, at);
		spawns = GameUtil.readShort2D(data, null, at);
		// Stored as { width, height } in tiles, taken from the tile grid's row length and row
		// count.
		GameState.mapSize = new byte[] { (byte) GameState.tiles[0].length, (byte) GameState.tiles.length };
		background = null;
		ground = null;
		// A non-empty flag array turns the ground on.
		if (GameUtil.readByteArray(data, null, at).length > 0)
		{
			// the ground image in strips of its height down the whole place
			background = new int[GameState.mapSize[1] / 2 + 1][];
			ground = new Image[background.length];
			for (int i = 0; i < background.length; i++)
			{
				background[i] = new int[] { 0, 48, 48 * i };
				ground[i] = groundImage;
			}
		}
		// A fresh list, so tiles picked in the previous place are not cleared in this one.
		pickedTiles = new ByteChunks();
	}

	/** Creates the place's people, scenery, enemies, hazards and boss from its spawn rows. */
	void spawn()
	{
		int[] counts = new int[7];
		// Row field 0 is the kind, 0 to 6, and sizes each array before any row is built.
		for (int i = 0; i < spawns.length; i++) counts[spawns[i][0]]++;
		people = new AnimatedSprite[counts[0] + counts[6]];
		enemies = new Flyer[counts[1]];
		hazards = new Block[counts[2]];
		bosses = counts[3] > 0 ? new Boss[] { new Boss() } : null;
		scenery = new AnimatedSprite[counts[4]];
		overhead = new AnimatedSprite[counts[5]];
		int[] made = new int[7];
		for (int i = 0; i < spawns.length; i++)
		{
			short[] row = spawns[i];
			int kind = row[0], x = row[2], y = row[3];
			switch (kind)
			{
				case 0: case 6:
				{
					AnimatedSprite person = new AnimatedSprite();
					person.initSprite(row[1], x, y, 1, 0);
					// A kind 6 person carries a quest mark only when no quest is open at spawn
					// time.
					person.questFlag = kind == 6 && quest == -1 ? 1 : 0;
					people[made[0]++] = person;
					break;
				}
				case 1:
				{
					Flyer enemy = new Flyer();
					enemy.flags = new int[30];
					// recover counts flags[7] back up to flags[17], so both start at 3 and the
					// enemy starts recovered.
					enemy.flags[17] = enemy.flags[7] = 3;
					enemy.pathBuffer = new int[5];
					enemy.type = row[1];
					enemy.initActor(x, y, 0, 0, 1, 0, 24, 0, 1);
					enemy.setBounds(24, 24, 24, 24);
					// Scales with the row's type: type 2 gives 140, 140 and 60.
					enemy.setStats(60 + 40 * row[1], 60 + 40 * row[1], 0, 0, 40 + 10 * row[1], 5);
					enemy.stepSize = 3;
					enemies[made[1]++] = enemy;
					break;
				}
				case 2:
				{
					Block hazard = new Block();
					hazard.initActor(x, y, 0, 0, 0, 0, 24, 0, 1);
					hazard.setStats(0, 0, 0, 0, 30, 0);
					hazards[made[2]++] = hazard;
					break;
				}
				case 3:
					// Every kind 3 row sets up the same single boss, so the last such row decides
					// it.
					bosses[0].init(row[1], x, y, 0, 0);
					break;
				case 4: case 5:
				{
					AnimatedSprite thing = new AnimatedSprite();
					thing.initSprite(row[1], x, y, 0, 0);
					// Alternates depth by row index.
					thing.depth = i % 2;
					thing.stepCount = kind == 5 ? -1 : 0;
					if (kind == 4) scenery[made[4]++] = thing;
					else overhead[made[5]++] = thing;
					break;
				}
			}
		}
		// Frees the shot, effect, pickup and number pools, so nothing from the previous place
		// carries over.
		for (int i = 0; i < bullets.length; i++) bullets[i].mode = -1;
		for (int i = 0; i < effects.length; i++) effects[i].mode = -1;
		for (int i = 0; i < pickups.length; i++) pickups[i].mode = -1;
		for (int i = 0; i < enemyNumbers.length; i++) enemyNumbers[i].mode = heroNumbers[i].mode = -1;
	}

	/** Sets up the hero at the exit that leads back to where it came from, and the camera on it. */
	void placeHero()
	{
		short[] door = exits[0];
		// The last exit leading back to fromLevel wins; when none matches, exits[0] is kept.
		for (int i = 0; i < exits.length; i++) if (exits[i][3] == fromLevel) door = exits[i];
		int[] tile = besideExit(door);
		Hero hero = heroes[0];
		// Read before setup and passed to setStats, so health carries over between places, with 0
		// meaning full.
		int hp = hero.hitPoints;
		hero.setup(tile[0], tile[1], door[4], 6);
		setStats(hp);
		arrowKeys[1] = 0;
		// The cannon's level is part 0's level divided by 3, at most 4: level 7 gives 2 and level
		// 10 gives 3.
		arrowKeys[3] = GameUtil.min(levels[0] / 3, 4);
		escort();
		buildNodes();
		EntityMover.initPositions(GameState.level, door[4], fromLevel, hero, camera, GameState.mapSize, null);
		// Moves the hero by a step of 0, which only places it and the camera before the first
		// frame of play.
		EntityMover.getInstance().moveEntity(0, hero, GameState.mapSize[0], GameState.mapSize[1], camera, frame, 0, (byte) 0, (byte) 0, 0, new int[4], GameState.mapSize, scrollTarget, null);
	}

	/** The tile one step into the place from an exit row (place, x, y bottom, target, direction, priority). */
	static int[] besideExit(short[] exit)
	{
		// Trace: an exit at x 48 with bottom 72 facing 1 (down) sits on tile (2, 2) and gives (2,
		// 3).
		return new int[] { exit[1] / 24 + STEPS[exit[4]][0], (exit[2] - 24) / 24 + STEPS[exit[4]][1] };
	}

	/** The hero's stats from its level and the equipped parts; hp 0 means full health. */
	void setStats(int hp)
	{
		Hero hero = heroes[0];
		hero.level = heroLevel;
		// Level 3 gives 200 + 150 = 350.
		hero.maxHp = 200 + 50 * heroLevel;
		hero.setStats(hp <= 0 ? hero.maxHp : hp, 20 + 2 * heroLevel, hero.energy, 5, 4, 100);
		hero.computeAttack(items, equipped, levels, 0);
		hero.computeDefense(items, equipped, levels, 0);
		// The parts can raise speed, but never above 12.
		hero.stepSize = GameUtil.min(12, hero.computeSpeed(items, equipped, levels, 0));
		// Reapplying the charge pose keeps a charge going across a stat change.
		if (hero.pose == 1) hero.setAttackPose();
		hero.computeMagic(items, equipped, levels, 0);
		// Energy refills when empty and is clamped when above the new maximum.
		if (hero.energy <= 0 || hero.energy > hero.getMaxArmor()) hero.energy = hero.getMaxArmor();
	}

	void arrive()
	{
		int level = GameState.level;
		// Place 37 sets bit 5 of visited[1].
		visited[level / 32] |= 1 << level % 32;
		hintCounter = 60;
		if (quest != -1)
		{
			// going to a place (0), scouting it (3) and bringing the escort there (5) are done on arrival
			Actor2 task = quests[quest];
			// The && groups bind tighter than ||: types 0 and 5 finish when the required place is
			// this one, and type 3 when its target is.
			if ((task.taskType == 0 || task.taskType == 5) && task.requiredCounts[2] == level || task.taskType == 3 && task.targetType == level) task.currentCounts[2] = task.requiredCounts[2];
		}
		// Only arriving in places 44 to 47 writes the save.
		if (level >= 44 && level <= 47) save();
		setState(PLAY);
	}

	// ---- play ----

	void buildNodes()
	{
		// The hero is always added first, and only live enemies and busy shots are included.
		java.util.Vector list = new java.util.Vector();
		list.addElement(node(0, 0, heroes[0]));
		for (int i = 0; i < people.length; i++) list.addElement(node(3, i, people[i]));
		for (int i = 0; i < enemies.length; i++) if (enemies[i].mode != -1 && enemies[i].hitPoints > 0) list.addElement(node(2, i, enemies[i]));
		for (int i = 0; i < bullets.length; i++) if (bullets[i].mode != -1) list.addElement(node(4, i, bullets[i]));
		if (bosses != null && bosses[0].mode != -1) list.addElement(node(5, 0, bosses[0]));
		for (int i = 0; i < escorts.length; i++) list.addElement(node(6, i, escorts[i]));
		nodes = new int[list.size()][];
		list.copyInto(nodes);
		// nearer the bottom is drawn later, over what stands behind it
		for (int i = 1; i < nodes.length; i++)
			for (int j = i; j > 0 && nodes[j - 1][3] > nodes[j][3]; j--)
			{
				int[] swap = nodes[j];
				nodes[j] = nodes[j - 1];
				nodes[j - 1] = swap;
			}
	}

	static int[] node(int kind, int index, Actor actor)
	{
		// Slot 3 is the actor's bottom edge, its y plus one tile, and is the key the sort uses.
		return new int[] { kind, index, actor.getPixelX(), actor.getPixelY() + 24 };
	}

	void updatePlay(int pressed)
	{
		Hero hero = heroes[0];
		// Rebuilt before anything moves, so the movement code sees where every actor stands this
		// frame.
		buildNodes();
		// A stunned hero takes no direction; otherwise the direction comes from the key timers.
		int dir = hero.stun > 0 ? -1 : keys.findLowestTimer();
		hero.direction = dir;
		int[] scroll = new int[4];
		if (dir != -1)
		{
			hero.facing = dir;
			// Entries 20 to 23 of frameIndices are the moving frames and 24 to 27 the standing
			// frames.
			hero.action = Hero.frameIndices[dir + 20];
			hero.updateMovement(tileInfo, nearTiles, nearTiles, blockingTiles, (byte) 1, tileProperties, GameState.mapSize, nodes, heroes, 0, pickedTiles, 4, false);
			// Checked again because movement can reset the direction; the camera scrolls only when
			// a step was taken.
			if (hero.direction != -1) scroll[hero.direction] = hero.pathBuffer[hero.direction];
		}
		else hero.action = Hero.frameIndices[hero.facing + 24];
		// the charge: a double-tapped direction key, while the ammo bar lasts and the key is held
		if ((pressed & DOUBLE_TAP) != 0 && dir != -1 && hero.energy > 0) hero.setAttackPose();
		else if (hero.pose == 1 && (dir == -1 || hero.energy <= 0))
		{
			hero.setGuardPose();
			// Ending the charge puts back the normal speed the charge pose replaced.
			hero.stepSize = GameUtil.min(12, hero.computeSpeed(items, equipped, levels, 0));
		}
		if (hero.pose == 1)
		{
			// A charge costs one energy a frame, and while it lasts it rams enemies (category 3)
			// and the boss (category 5).
			hero.energy--;
			for (int i = 0; i < enemies.length; i++) ram(enemies[i], (byte) 3);
			if (bosses != null) ram(bosses[0], (byte) 5);
		}
		EntityMover mover = EntityMover.getInstance();
		mover.moveEntity(0, hero, GameState.mapSize[0], GameState.mapSize[1], camera, frame, hero.stepSize, (byte) 0, (byte) 0, 0, scroll, GameState.mapSize, scrollTarget, null);
		mover.tickPathTimer();
		// Health before the hits this frame: losing more than 100 in one frame stuns the hero for
		// 10 frames.
		int heroHp = hero.hitPoints;
		boolean held = (keys.getHeldMask() & FIRE) != 0;
		if ((pressed & FIRE) != 0 && talk())
		{
			// A press spent on talking neither shoots nor starts the held fire this frame.
			pressed &= ~FIRE;
			held = false;
		}
		// A press fires at once; holding fires every other frame; part 0 set to 1 gives shot type
		// 1.
		if ((pressed & FIRE) != 0 || held && frame % 2 == 0) shoot(hero, equipped[0] == 1 ? 1 : 0, 4, hero.getAttackTotal());
		// The cannon costs 20 energy unless superTimer runs, and hits for twice the attack.
		if ((pressed & KEY9) != 0 && (superTimer > 0 || hero.energy >= 20))
		{
			if (superTimer == 0) hero.energy -= 20;
			shoot(hero, 3, 4, hero.getAttackTotal() * 2);
		}
		updateEnemies();
		followHero();
		updateBoss();
		updateShots();
		updateHazards();
		recover(hero);
		if (hero.hitPoints < heroHp - 100) hero.stun = 10;
		if (hero.stun > 0) hero.stun--;
		if (superTimer > 0) superTimer--;
		// Energy regains one point every five frames up to its maximum.
		if (frame % 5 == 0 && hero.energy < hero.getMaxArmor()) hero.energy++;
		collect();
		updateQuest();
		drawPlay();
		if (hintCounter > 0) hintCounter--;
		// Any call above may have opened an offer, so once the state has changed nothing more
		// runs.
		if (state != PLAY) return;
		// Death is checked before the keys, so a dying hero cannot open another screen.
		if (hero.hitPoints <= 0)
		{
			expaFallTick = 30;
			setState(DEAD);
		}
		else if ((pressed & KEY0) != 0 && GameState.mode != 1) setState(MINIMAP);
		else if ((pressed & SOFT_LEFT) != 0) { equipSlot = 0; details = false; setState(EQUIP); }
		else if ((pressed & SOFT_RIGHT) != 0) { returnState = PLAY; setState(EXIT); }
		else leaveThroughExit();
	}

	/** Walking onto an exit's tile loads the place it leads to; the unlock guards the place past the boss. */
	void leaveThroughExit()
	{
		Hero hero = heroes[0];
		for (int i = 0; i < exits.length; i++)
		{
			// Compares the hero's centre tile, (pixel+12)/24, with the exit's tile.
			if (exits[i][1] / 24 == (hero.getPixelX() + 12) / 24 && (exits[i][2] - 24) / 24 == (hero.getPixelY() + 12) / 24)
			{
				if (exits[i][3] == LOCKED_PLACE && !unlocked)
				{
					// Puts the hero back on the tile beside the exit, so returning from the offer
					// does not trigger it again.
					int[] tile = besideExit(exits[i]);
					hero.setTilePosition(tile[0], tile[1], 0, 0, hero.facing, hero.drawOffsetX, hero.drawOffsetY);
					openOffer(1);
					return;
				}
				// fromLevel lets the next placeHero start the hero at the exit leading back here.
				fromLevel = GameState.level;
				GameState.level = exits[i][3];
				startLoading();
				return;
			}
		}
	}

	/** A charging hero that runs into the target hits it as the boss's bump hits the hero (-2). */
	void ram(Actor target, byte category)
	{
		Hero hero = heroes[0];
		// Hits only a live target whose flags[20] recovery has run out; the hero's 24 px box is
		// tested against the target's box, boundLeft wide and boundTop tall, standing on its
		// bottom edge.
		if (target.mode != -1 && target.flags[20] == 0 && GameUtil.rectsIntersect(hero.getPixelX(), hero.getPixelY(), 24, 24, target.getPixelX(), target.getPixelY() + 24 - target.boundTop, target.boundLeft, target.boundTop))
			EntityMover.getInstance().attack(enemyNumbers, target, hero.facing, people, hero.getAttackTotal(), category, -2, hero.getPixelX(), hero.getPixelY());
	}

	void shoot(Actor shooter, int type, int team, int power)
	{
		// Takes the first free slot; when all 12 are busy the shot is dropped without sound.
		for (int i = 0; i < bullets.length; i++)
		{
			if (bullets[i].mode == -1)
			{
				int dir = shooter.facing;
				// a shot's y is a tile above its line of fire, which runs through the shooter's middle
				bullets[i].setup(type, shooter.getPixelX() + 12, shooter.getPixelY() - 12, dir, 0, team, heroLevel, power);
				SoundManager.play(2);
				return;
			}
		}
	}

	/** Fire next to a person with a quest mark takes the bounty quest. */
	boolean talk()
	{
		for (int i = 0; i < people.length; i++)
		{
			// Within 40 px of a marked person.
			if (people[i].questFlag == 1 && GameUtil.distance(people[i].getPixelX(), people[i].getPixelY(), heroes[0].getPixelX(), heroes[0].getPixelY()) < 40)
			{
				people[i].questFlag = 0;
				// The mark is used up even when a quest is already open, and the quest rows are
				// taken in turn and wrap.
				if (quest == -1) takeQuest(questsTaken++ % questRows.length);
				return true;
			}
		}
		return false;
	}

	void updateEnemies()
	{
		Hero hero = heroes[0];
		for (int i = 0; i < enemies.length; i++)
		{
			Flyer enemy = enemies[i];
			if (enemy.mode == -1) continue;
			if (enemy.hitPoints <= 0)
			{
				// Setting mode -1 first means the drops, xp and kill count happen only once.
				enemy.mode = -1;
				// its item, then its money, whose tip shows last when both are collected together
				EntityMover.spawnPickup(pickups, enemy.tileX, enemy.tileY, 0, 24, 0, 0, 1, 1, 0, enemy.type, 1);
				// Money of 50 + 20 × type: type 2 drops 90 and gives 40 xp.
				EntityMover.spawnPickup(pickups, enemy.tileX, enemy.tileY, 0, 24, 0, 0, 0, 1, 0, 12, 50 + 20 * enemy.type);
				gainXp(20 + 10 * enemy.type);
				// Kills count toward type 1 quests anywhere and toward type 6 quests only in their
				// target place.
				if (quest != -1 && (quests[quest].taskType == 1 || quests[quest].taskType == 6 && quests[quest].targetType == GameState.level)) quests[quest].currentCounts[1]++;
				SoundManager.play(3);
				continue;
			}
			int facing = EntityMover.getRelativeDirection(enemy, hero, 0);
			if (facing != -1)
			{
				enemy.facing = facing;
				// When a direction comes back, the enemy faces the hero and fires every 20 frames,
				// offset by 7 frames per index so the enemies do not all fire together.
				if ((frame + i * 7) % 20 == 0) shoot(enemy, 4, 3, enemy.clipX);
			}
			enemy.direction = -1;
			// Pathing runs only every third frame, offset by index, and only beyond 60 px; the
			// route's first step 1 to 4 becomes direction 0 to 3.
			if ((frame + i) % 3 == 0 && GameUtil.distance(enemy.getPixelX(), enemy.getPixelY(), hero.getPixelX(), hero.getPixelY()) > 60)
			{
				byte[] route = new byte[8];
				int steps = PathFinder.computeRoute((byte) ((enemy.getPixelX() + 12) / 24), (byte) ((enemy.getPixelY() + 12) / 24), (byte) ((hero.getPixelX() + 12) / 24), (byte) ((hero.getPixelY() + 12) / 24), GameState.tiles, route, (byte) 0, (byte) 0);
				if (steps != -1 && route[0] >= 1 && route[0] <= 4)
				{
					enemy.direction = route[0] - 1;
					enemy.facing = enemy.direction;
					enemy.updateMovement(tileInfo, nearTiles, nearTiles, blockingTiles, (byte) 1, tileProperties, GameState.mapSize, nodes, enemies, i, pickedTiles, 3, false);
				}
			}
			recover(enemy);
		}
	}

	void updateBoss()
	{
		if (bosses == null) return;
		Boss boss = bosses[0];
		if (boss.mode == -1) return;
		if (boss.hitPoints <= 0)
		{
			boss.mode = -1;
			// The boss pays once, because mode -1 stops this branch from running again; offer 5
			// follows.
			money = GameUtil.min(MONEY_CAP, money + 50000);
			gainXp(500);
			SoundManager.play(3);
			openOffer(5);
			return;
		}
		// a full stance bar (a fifth of the boss's health) weakens it and turns its stance
		if (boss.kind == 1 && boss.flags[15] >= boss.frameOffsetY / 5)
		{
			boss.flags[15] = 0;
			boss.flags[5] = 1 - boss.flags[5];
			// A stance change stops the boss firing for 50 frames.
			boss.hurtTimer = 50;
		}
		if (boss.hurtTimer > 0) boss.hurtTimer--;
		else if (frame % 25 == 0)
		{
			// one shot down from the boss, in line with the hero where its body reaches
			Actor muzzle = new Actor();
			// Keeps the shot's x between the boss's left edge and its right edge less a tile: a
			// boss at 100 that is 96 wide with the hero at 200 fires at 172.
			int x = GameUtil.max(boss.getPixelX(), GameUtil.min(boss.getPixelX() + boss.boundLeft - 24, heroes[0].getPixelX()));
			// A throwaway actor 40 px above the boss facing 1 (down), so shoot takes its position
			// and direction from it.
			muzzle.setTilePosition(0, 0, x, boss.getPixelY() - 40, 1, 0, 0);
			muzzle.syncTileFromPixel((byte) 24, (byte) 24);
			shoot(muzzle, 5, 5, boss.clipX);
		}
		recover(boss);
	}

	/** Recovery after a hit: flags[7] counts back up to flags[17], flags[20] down to 0. */
	static void recover(Actor actor)
	{
		if (actor.flags[7] < actor.flags[17]) actor.flags[7]++;
		if (actor.flags[20] > 0) actor.flags[20]--;
	}

	void updateShots()
	{
		for (int i = 0; i < bullets.length; i++)
		{
			if (bullets[i].mode == -1) continue;
			// Numbers from hero-team shots (4) go to enemyNumbers, which moveNumber moves into
			// screen coordinates.
			Sprite[] numbers = bullets[i].ownerType == 4 ? enemyNumbers : heroNumbers;
			bullets[i].updateAttack(tileInfo, nearTiles, nearTiles, blockingTiles, (byte) 2, tileProperties, camera, GameState.mapSize, nodes, bullets, i, heroes, enemies, bullets, bosses == null ? new Boss[0] : bosses, people, overhead, numbers, pickedTiles, frame);
		}
		Bullet2.updateAll(bullets, effects);
		for (int i = 0; i < effects.length; i++)
			if (effects[i].mode != -1 && ++effects[i].phase > 4) { effects[i].mode = -1; effects[i].phase = 0; }
		for (int i = 0; i < enemyNumbers.length; i++)
		{
			moveNumber(enemyNumbers[i], true);
			moveNumber(heroNumbers[i], false);
		}
	}

	/** Damage numbers rise and vanish; those drawn by drawUnits are kept in screen coordinates. */
	void moveNumber(Sprite number, boolean onScreen)
	{
		if (number.mode == -1) return;
		if (number.elapsed == 0 && onScreen)
		{
			// On its first frame a number is moved once from world to screen position, one tile
			// higher.
			number.setTilePosition(0, 0, number.getPixelX() - camera[0][0], number.getPixelY() - camera[0][1] - 24, 0, 0, 0);
			number.syncTileFromPixel((byte) 24, (byte) 24);
		}
		number.offsetY -= number.velY / 3;
		number.syncTileFromPixel((byte) 24, (byte) 24);
		// Phase steps 0 to 3 every three frames, and the number is freed after 11 frames.
		number.phase = GameUtil.min(3, number.elapsed / 3);
		if (++number.elapsed > 10) { number.mode = -1; number.elapsed = 0; }
	}

	void updateHazards()
	{
		Hero hero = heroes[0];
		for (int i = 0; i < hazards.length; i++)
			if (hazards[i].mode != -1 && GameUtil.rectsIntersect(hero.getPixelX(), hero.getPixelY(), 24, 24, hazards[i].getPixelX(), hazards[i].getPixelY(), 24, 24))
				EntityMover.getInstance().attack(heroNumbers, hero, hero.facing, people, hazards[i].clipX, (byte) 4, -1, hero.getPixelX(), hero.getPixelY());
	}

	/** The hero walking over a pickup collects it: money or items, and the HUD's tip. */
	void collect()
	{
		Hero hero = heroes[0];
		// The tip and xp displays count down even when nothing is collected.
		if (Pickup.tipBarLength > 0) Pickup.tipBarLength--;
		if (Pickup.xpCount > 0) Pickup.xpCount--;
		for (int i = 0; i < pickups.length; i++)
		{
			Pickup pickup = pickups[i];
			pickup.elapsed++;
			if (pickup.mode == -1 || !GameUtil.rectsIntersect(hero.getPixelX(), hero.getPixelY(), 24, 24, pickup.getPixelX(), pickup.getPixelY(), 24, 24)) continue;
			pickup.mode = -1;
			Pickup.itemType = pickup.itemKind;
			Pickup.amount = pickup.itemValue;
			if (pickup.itemKind == 12)
			{
				// An amount of -1 tells the tip that money was already at the cap.
				if (money >= MONEY_CAP) Pickup.amount = -1;
				money = GameUtil.min(MONEY_CAP, money + pickup.itemValue);
			}
			else if (quest != -1 && quests[quest].taskType == 2 && quests[quest].requiredCounts[0] == pickup.itemKind) quests[quest].currentCounts[1]++;
			Pickup.tipBarLength = 20;
			SoundManager.play(4);
		}
	}

	void gainXp(int amount)
	{
		Pickup.xpCount = 20;
		// At the cap no xp is added, and the xp tip shows -1 instead; while the cap is still below
		// 50, the cap-raising offer 0 opens.
		if (heroLevel >= levelCap)
		{
			Pickup.xpAmount = -1;
			if (levelCap < 50) openOffer(0);
			return;
		}
		Pickup.xpAmount = amount;
		xp += amount;
		// It can rise several levels at once: level 1 with 90 xp gaining 40 reaches 130, pays 100
		// and ends at level 2 with 30.
		while (xp >= 100 * heroLevel && heroLevel < levelCap)
		{
			xp -= 100 * heroLevel;
			heroLevel++;
			// Recomputes stats keeping the current health.
			setStats(heroes[0].hitPoints);
		}
	}

	// ---- quests ----

	void loadQuests()
	{
		// The quest resource holds the names, then the texts, then one row per quest, read in that
		// order.
		byte[] data = new byte[1000];
		int[] at = { 0 };
		GameUtil.loadResource(data, "quests", 0);
		String[] names = GameUtil.readStringArray(data, null, at);
		String[] texts = GameUtil.readStringArray(data, null, at);
		questRows = GameUtil.readShort2D(data, null, at);
		quests = new Actor2[names.length];
		for (int i = 0; i < quests.length; i++) quests[i] = new Actor2();
		for (int i = 0; i < quests.length; i++) quests[i].name = names[i] + "：" + texts[i];
	}

	/**
	 * Loads quest q (rows: place, task type, reward, then the required counts); the counts that
	 * are not progress start as required, so isComplete waits for the progress slot alone.
	 */
	void takeQuest(int q)
	{
		// Rows hold the place, the task type, the reward and three required counts.
		if (q == -1) return;
		short[] row = questRows[q];
		int[] required = { row[3], row[4], row[5] };
		quests[q].load(quests[q].name, "", (byte) row[0], (byte) 0, (byte) q, (byte) 0, (byte) row[1], (byte) 0, (byte) 0, row[2], new int[2], required);
		// The slot that tracks progress: 2 for place quests (0, 3, 5), 0 for the timed quest (4),
		// 1 for kill and collect quests. Example: type 1 with required { 0, 5, 0 } fills slots 0
		// and 2 at once and counts kills in slot 1 up to 5.
		int progress = row[1] == 0 || row[1] == 3 || row[1] == 5 ? 2 : row[1] == 4 ? 0 : 1;
		for (int i = 0; i < required.length; i++) if (i != progress) quests[q].currentCounts[i] = required[i];
		quest = q;
		questHint[3] = targetHint[3] = (byte) q;
		// long enough for the news, short of the city's save notice, which shows above 40
		hintCounter = 40;
		questDoneTimer = 0;
		// A type 5 quest's escort appears at the hero at once.
		escort();
	}

	/** The escort quest's target walks beside the hero while the quest is open. */
	void escort()
	{
		// Always cleared first, so a finished or different quest leaves no escort behind.
		escorts = new ExtendedActor[0];
		if (quest == -1 || quests[quest].taskType != 5 || quests[quest].complete) return;
		Hero hero = heroes[0];
		ExtendedActor target = new ExtendedActor();
		target.flags = new int[30];
		target.pathBuffer = new int[5];
		target.type = 5;
		target.initActor(hero.tileX, hero.tileY, hero.offsetX, hero.offsetY, 1, 0, 24, 0, 1);
		target.setBounds(24, 24, 24, 24);
		target.stepSize = 4;
		escorts = new ExtendedActor[] { target };
	}

	void followHero()
	{
		for (int i = 0; i < escorts.length; i++)
		{
			ExtendedActor target = escorts[i];
			target.targetX = heroes[0].getPixelX();
			target.targetY = heroes[0].getPixelY();
			int dx = target.targetX - target.getPixelX(), dy = target.targetY - target.getPixelY();
			target.direction = -1;
			// Stays put within 36 px of the hero.
			if (GameUtil.distance(0, 0, dx, dy) <= 36) continue;
			// Moves along the longer axis: dx -50, dy 10 gives 2 (left).
			target.direction = GameUtil.abs(dx) > GameUtil.abs(dy) ? dx < 0 ? 2 : 3 : dy < 0 ? 0 : 1;
			target.facing = target.direction;
			target.updateMovement(tileInfo, nearTiles, nearTiles, blockingTiles, (byte) 1, tileProperties, GameState.mapSize, nodes, escorts, i, pickedTiles, 26, false);
		}
	}

	void updateQuest()
	{
		selectorHint[0] = selectorHint[1] = -1;
		if (quest == -1) return;
		Actor2 task = quests[quest];
		// the holding quest (4) counts its seconds
		if (task.taskType == 4 && frame % 10 == 0 && task.currentCounts[0] < task.requiredCounts[0]) task.currentCounts[0]++;
		// complete is set here, so the reward is paid once.
		if (!task.complete && task.isComplete())
		{
			task.complete = true;
			money = GameUtil.min(MONEY_CAP, money + task.price);
			Pickup.itemType = 12;
			Pickup.amount = task.price;
			Pickup.tipBarLength = 20;
			questDoneTimer = 40;
			escorts = new ExtendedActor[0];
		}
		// The done notice shows 40 frames; then the quest is reset and a new one can be taken.
		if (task.complete && --questDoneTimer <= 0)
		{
			task.reset();
			quest = -1;
			questHint[3] = targetHint[3] = -1;
		}
		if (task.complete) return;
		// guide marks: the exit toward the quest's place, an arrow from the hero toward it
		int target = task.taskType == 0 || task.taskType == 5 ? task.requiredCounts[2] : task.targetType;
		if (exits == null) return;
		Node guide = guides[0];
		guide.pathIds = new int[] { -1 };
		guide.pathTargets = new int[] { -1 };
		guide.pathPoints = new int[][] { { 0, 0 } };
		for (int i = 0; i < exits.length; i++)
		{
			if (exits[i][3] == target)
			{
				guide.pathIds[0] = target;
				guide.pathTargets[0] = 13;
				// The guide mark sits 60 px above the exit's bottom edge.
				guide.pathPoints[0] = new int[] { exits[i][1] + 6, exits[i][2] - 60 };
				int dx = exits[i][1] - heroes[0].getPixelX(), dy = exits[i][2] - 24 - heroes[0].getPixelY();
				selectorHint[0] = 1;
				// Same longer-axis rule as followHero, from the hero toward the exit.
				selectorHint[1] = (byte) (GameUtil.abs(dx) > GameUtil.abs(dy) ? dx < 0 ? 2 : 3 : dy < 0 ? 0 : 1);
			}
		}
	}

	// ---- drawing a frame of play ----

	void drawPlay()
	{
		Hero hero = heroes[0];
		// Picked tiles are cleared from the map layer before it is drawn.
		for (int i = 0; i < pickedTiles.rowCount; i++) nearTiles[1][GameUtil.readInt(pickedTiles.rows[i])] = -1;
		// Drawing runs back to front: map, scenery, exits, hazards, pickups, foot icons, the
		// sorted actors, boss, overhead objects, effects, numbers, quest guides and the HUD last.
		canvas.drawMap(sprites, maps, tileClips, camera, tileInfo, moveTiles, nearTiles, pickedTiles, ground, background);
		canvas.drawSpritesByDepth(sprites, maps, BaseScreen.npcFrames, scenery, camera, BaseScreen.npcTypes, BaseScreen.npcCats);
		canvas.drawMarkers(sprites, maps, exits, camera);
		for (int i = 0; i < hazards.length; i++) canvas.drawHazard(sprites, maps, BaseScreen.fxFrames, i, hazards, camera, BaseScreen.fxTypes, BaseScreen.fxCats);
		for (int i = 0; i < pickups.length; i++) if (pickups[i].mode != -1) canvas.drawPickup(sprites, maps, i, pickups, camera);
		canvas.drawFootIcons(sprites, maps, heroes, enemies, camera);
		canvas.drawEntities(sprites, maps, heroes, npcs, enemies, people, overhead, bullets, escorts, nodes, camera);
		if (bosses != null && bosses[0].mode != -1) canvas.drawBoss(sprites, maps, BaseScreen.bossFrames, 0, bosses, camera, BaseScreen.bossTypes, BaseScreen.bossCats);
		canvas.drawSpritesByRow(sprites, maps, BaseScreen.animFrames, overhead, camera, BaseScreen.animTypes, BaseScreen.animCats);
		for (int i = 0; i < effects.length; i++) if (effects[i].mode != -1) canvas.drawObjectByType(sprites, maps, i, effects, camera);
		canvas.drawUnits(sprites, maps, enemyNumbers);
		for (int i = 0; i < heroNumbers.length; i++) if (heroNumbers[i].mode != -1) canvas.drawUnitAction(sprites, maps, heroNumbers, i, camera, -1);
		if (quest != -1 && !quests[quest].complete)
		{
			if (guides[0].pathIds != null) canvas.drawPaths(sprites, maps, 0, guides, camera);
			if (selectorHint[0] != -1) canvas.drawSelector(sprites, maps, 0, heroes, selectorHint, camera);
			for (int i = 0; i < enemies.length; i++)
				if (enemies[i].mode != -1 && (quests[quest].taskType == 1 || quests[quest].taskType == 6)) canvas.drawMarkerAt(sprites, maps, enemies[i].getPixelX(), enemies[i].getPixelY() - 40, camera);
		}
		// The xp bar shows xp out of the 100 × level that gainXp needs for the next level.
		canvas.drawHud(heroes, new int[] { xp, 100 * heroLevel }, hudImage, bosses != null && bosses[0].mode != -1 ? bosses : null, camera, expaFallTick);
		canvas.drawMissionHint(hintCounter, questHint);
		canvas.drawMapTargetsText(targetHint, quests);
	}

	void updateDead()
	{
		drawPlay();
		// Play stays drawn but frozen for 30 frames, then offer 4 opens, which returns to the menu
		// when left.
		if (--expaFallTick <= 0) openOffer(4);
	}

	void updateMinimap(int pressed)
	{
		int[] row = { GameState.level };
		short[] place = BaseScreen.nodeLinks[GameState.level];
		// Scales place pixels by 20/24 and takes the place's centre: position 240 with size 480
		// gives 200 + 200 = 400.
		int x = place[5] * 20 / 24 + place[7] * 20 / 24 / 2, y = place[6] * 20 / 24 + place[8] * 20 / 24 / 2;
		canvas.drawMinimap(minimapImages, visited, row, new int[] { x - 120, y - 108, 208, 152 });
		if ((pressed & KEY0) != 0) setState(PLAY);
	}

	// ---- equipment ----

	void updateEquip(int pressed)
	{
		Hero hero = heroes[0];
		// Up and down wrap over the four parts.
		if ((pressed & UP) != 0) equipSlot = (equipSlot + 3) % 4;
		if ((pressed & DOWN) != 0) equipSlot = (equipSlot + 1) % 4;
		if ((pressed & (LEFT | RIGHT)) != 0)
		{
			// Right adds 1 and left adds 2, which is -1 modulo 3: from 1, right reaches 2, which
			// needs bestAllowed and otherwise opens offer 3.
			int next = (equipped[equipSlot] + ((pressed & RIGHT) != 0 ? 1 : 2)) % 3;
			if (next == 2 && !bestAllowed) { openOffer(3); return; }
			equipped[equipSlot] = next;
		}
		if ((pressed & FIRE) != 0 && levels[equipSlot] < 10)
		{
			// An upgrade costs 100 × the current level, so level 3 to 4 costs 300; too little
			// money opens offer 2, and level 10 is the last.
			if (money < 100 * levels[equipSlot]) { openOffer(2); return; }
			money -= 100 * levels[equipSlot];
			levels[equipSlot]++;
		}
		if ((pressed & KEY0) != 0) details = !details;
		// Recomputed each frame, so the totals shown follow every change above.
		setStats(hero.hitPoints);
		StringBuffer text = new StringBuffer();
		// six blank lines keep the list below the part's gauge
		for (int k = 0; k < 72; k++) text.append('　');
		String[] stats = { "攻击", "防御", "速度", "能量" };
		int[] totals = { hero.getAttackTotal(), hero.getDefenseTotal(), hero.getSpeedTotal(), hero.getMagicTotal() };
		for (int i = 0; i < 4; i++)
		{
			String line = (i == equipSlot ? "＞" : "　") + items[i].names[equipped[i]] + (details ? " " + stats[i] + totals[i] : " 等级" + levels[i]);
			text.append(line);
			// Pads each entry to 12 characters, so every part takes exactly one line.
			for (int k = line.length(); k < 12; k++) text.append('　');
		}
		text.append("金钱" + money);
		canvas.drawPauseScreen(text.toString(), 10, 10, null);
		// Places the part icons 19 px apart beside their lines.
		for (int i = 0; i < items.length; i++) items[i].initActor(0, 0, 16, 167 + 19 * i, 0, 0, 0, 0, 1);
		canvas.drawItems(sprites, maps, items, null);
		canvas.drawPartGauge(sprites, maps, equipSlot, equipped[equipSlot], 4, levels[equipSlot], 10, 0);
		if ((pressed & SOFT_RIGHT) != 0) setState(PLAY);
	}

	// ---- purchases ----

	void openOffer(int which)
	{
		offer = which;
		// An offer opened from death returns to the menu, not to play.
		returnState = state == DEAD ? MENU : state;
		setState(OFFER);
	}

	void updateOffer(int pressed)
	{
		int need = OFFER_MESSAGES[offer];
		if (state == OFFER)
		{
			canvas.drawPurchaseDialog(offer, new int[4], sent, need, panel);
			if ((pressed & SOFT_LEFT) != 0)
			{
				menuState.start(offer);
				setState(SENDING);
			}
			else if ((pressed & SOFT_RIGHT) != 0) leaveOffer();
		}
		else if (state == SENDING)
		{
			canvas.drawSendingDialog(panel);
			// Once menuState.state is 0, a message is sent every five frames.
			if (menuState.state == 0 && ++sendDelay >= 5)
			{
				sendDelay = 0;
				menuState.running = true;
				menuState.connection.send(menuState.address, menuState.message);
			}
			// setFlag sets sendResult, which moves the dialog on to the result.
			if (sendResult != 0) setState(RESULT);
		}
		else
		{
			// Success shows the offer's result; otherwise the failure shows how many of the needed
			// messages were sent.
			if (sendResult > 0) canvas.drawResultDialog(panel, offer);
			else canvas.drawFailDialog(sent, need, panel);
			if ((pressed & SOFT_RIGHT) != 0)
			{
				menuState.pause();
				leaveOffer();
			}
		}
	}

	void leaveOffer()
	{
		// Going back through openMenu also clears the menu's confirmation.
		if (returnState == MENU) openMenu();
		else setState(returnState);
	}

	public final void setPage(int page)
	{
		offer = page;
	}

	public final void resetFlags()
	{
		sendResult = 0;
		sent = 0;
	}

	public final void init()
	{
		// Sets up menuState for the current offer: the message count from OFFER_MESSAGES and a
		// message naming the offer.
		menuState.sentCount = 0;
		menuState.maxCount = OFFER_MESSAGES[offer];
		menuState.address = "0000";
		menuState.message = "GAME" + offer;
	}

	public final void setFlag(int flag)
	{
		menuState.running = false;
		sendResult = flag;
	}

	public final void setChoice(int count)
	{
		menuState.running = false;
		sent = count;
	}

	/** Every message was paid: the offer's grant, then the game is saved. */
	public final void confirmAction()
	{
		sent = menuState.sentCount;
		Hero hero = heroes[0];
		switch (offer)
		{
			case 0: levelCap = 50; money += 10000; break;
			case 1: unlocked = true; money += 10000; break;
			case 2: money += 100000; break;
			case 3: bestAllowed = true; for (int i = 0; i < 4; i++) equipped[i] = 2; break;
			// Offer 4 revives the hero at full health with 1200 frames of free cannon shots and
			// returns to play instead of the menu.
			case 4: superTimer = 1200; money += 10000; hero.hitPoints = hero.maxHp; returnState = PLAY; break;
		}
		money = GameUtil.min(MONEY_CAP, money);
		// Offer 5, the boss reward, grants nothing here and skips the save.
		if (offer != 5) save();
	}
}
