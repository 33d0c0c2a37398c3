/*
 * Runs the word-search game as a MIDlet: the first startApp shows a chain of splash screens ending
 * at the main menu and starts a thread that runs init. init builds the canvas, localized commands
 * and lists, restores the sound setting from a record store, then starts a second thread that
 * reads puzzle themes into the puzzles table and the puzzle list while the menus are already
 * usable. commandAction routes menu and list choices: picking a theme draws a random set of
 * distinct words and starts a game on the canvas, and the sound commands toggle sound and persist
 * it as a single byte.
 */
import java.io.InputStreamReader;
import java.util.Hashtable;
import java.util.Random;
import java.util.Vector;

import javax.microedition.lcdui.Alert;
import javax.microedition.lcdui.Canvas;
import javax.microedition.lcdui.Command;
import javax.microedition.lcdui.CommandListener;
import javax.microedition.lcdui.Display;
import javax.microedition.lcdui.Displayable;
import javax.microedition.lcdui.Image;
import javax.microedition.lcdui.List;
import javax.microedition.midlet.MIDlet;
import javax.microedition.rms.RecordStore;

/**
 * WordSearch.java
 * 
 * A MIDP game in which the player selects a puzzle theme and
 * finds the hidden words in a letter grid.
 * 
 * Options let the player select among several puzzles of assorted
 * themes, reveal all the words in the current puzzle, and
 * turn sound on or off.  The sound setting is saved in a record store.
 * 
 * @see BoardCanvas
 */
public final class WordSearch extends MIDlet implements CommandListener, Runnable {
	
	/**
	 * Filled by init; every command label and menu string comes from it, and commandAction
	 * identifies main-menu entries by comparing their text with these strings.
	 */
	static StringTable strings;
	static Image iconImage;
	static Image soundIcon;
	
	/**
	 * Entries are appended in a fixed order by init, with new game at 0 and sound at 1; setSound
	 * rewrites index 1 in place.
	 */
	List menuList = new List("", List.IMPLICIT);
	private List puzzleList;
	private BoardCanvas gameCanvas;
	/**
	 * Maps each theme name to its word array; written by the loader thread and read by
	 * commandAction on the UI thread, relying on Hashtable's synchronized methods.
	 */
	private Hashtable puzzles = new Hashtable(35);
	
	private Command wordsCommand;
	private Command solveCommand;
	private Command helpCommand;
	private Command aboutCommand;
	private Command soundOnCommand;
	private Command soundOffCommand;
	private Command exitCommand;
	private Command quitCommand;
	private Command backCommand;
	private Command selectCommand;
	
	private boolean started = false;
	private Displayable previousScreen;
	/**
	 * Number of words per game; init overrides it from the Word-Set-Size application property, and
	 * a missing or non-numeric property leaves 6.
	 */
	private int wordCount = 6;
	private Random random = new Random();
	
	/**
	 * While true, main-menu selections are ignored by commandAction.
	 */
	private boolean selectionLocked = false;
	
	/**
	 * Set at the end of init, before the puzzle loader thread has necessarily finished.
	 */
	public boolean appReady = false;
	
	
	/**
	 * Run method for secondary thread.
	 */
	public void run(){
		init();
	}
	
	
	/**
	 * Creates menu screens and a thread to load the puzzle set.
	 */
	private void init(){
		
		//  Setup display forms and logo
		gameCanvas = new BoardCanvas(this, Display.getDisplay(this));
		
		// Loaded after the canvas is built because the load takes a value computed from it, and
		// before any command because all labels are looked up here.
		strings = StringTable.load("WordSearchStrings", Util.isSendOrEnterKey(gameCanvas));
		try {
			// Failed image loads are swallowed and leave the icon null; List.append accepts a null
			// image, so menus still appear without icons.
			iconImage = Image.createImage("/icon.png");
		}catch(Throwable t) {}
		try {
			soundIcon = Image.createImage("/icon_sound.png");
		}catch(Throwable t) {}
		Image helpIcon = null;
		try {
			helpIcon = Image.createImage("/icon_help.png");
		}catch(Throwable t) {}
		Image aboutIcon = null;
		try {
			aboutIcon = Image.createImage("/icon_about.png");
		}catch(Throwable t) {}
		
		try {
			// A missing property passes null to parseInt, which throws and is caught, keeping the
			// default.
			wordCount = Integer.parseInt(this.getAppProperty("Word-Set-Size"));
		}catch(Exception e){}
		
		wordsCommand = new Command(strings.get("menu.words"), Command.SCREEN, 1);
		solveCommand = new Command(strings.get("menu.solve"), Command.SCREEN, 2);
		soundOnCommand = new Command(strings.get("menu.soundOn"), Command.SCREEN, 6);
		soundOffCommand = new Command(strings.get("menu.soundOff"), Command.SCREEN, 7);
		helpCommand = new Command(strings.get("menu.help"), Command.HELP, 50);
		aboutCommand = new Command(strings.get("menu.about"), Command.HELP, 60);
		quitCommand = new Command(strings.get("menu.quit"), Command.BACK, 4);
		backCommand = new Command(strings.get("menu.back"), Command.BACK, 5);
		exitCommand = new Command(strings.get("menu.exit"), Command.EXIT, 71);
		selectCommand = new Command(strings.get("menu.select"), Command.SCREEN, 3);
		
		//  Get saved sound property
		try {
			// Passing true creates the store if absent; on first run nothing is stored yet, so the
			// canvas's current setting is written as record 1, the ID the first added record
			// receives.
			RecordStore store = RecordStore.openRecordStore("sound", true);
			if(store.getNumRecords() == 0){
				boolean sound = gameCanvas.getSoundEnabled();
				store.addRecord(new byte[]{(sound ? (byte)1 : (byte)0)}, 0, 1);
			}else{
				gameCanvas.setSoundEnabled(store.getRecord(1)[0] == 1);
			}
			store.closeRecordStore();
		}catch(Throwable t) {}
		
		//  Menu commands
		gameCanvas.setCommandListener(this);
		gameCanvas.addCommand(wordsCommand);
		gameCanvas.addCommand(solveCommand);
		// Only one of the two sound commands is on the canvas at a time, the one that would switch
		// the current state; setSound swaps them.
		gameCanvas.addCommand((gameCanvas.getSoundEnabled() ? soundOffCommand : soundOnCommand));
		gameCanvas.addCommand(helpCommand);
		gameCanvas.addCommand(aboutCommand);
		gameCanvas.addCommand(quitCommand);
		menuList.setTitle(strings.get("title"));
		menuList.setCommandListener(this);
		menuList.addCommand(selectCommand);
		menuList.addCommand(exitCommand);
		menuList.append(strings.get("menu.newGame"), iconImage);
		menuList.append((gameCanvas.getSoundEnabled() ? strings.get("menu.soundOff") : strings.get("menu.soundOn")), soundIcon);
		menuList.append(strings.get("menu.help"), helpIcon);
		menuList.append(strings.get("menu.about"), aboutIcon);
		
		//  Puzzle list
		puzzleList = new List(strings.get("puzzles.title"), List.IMPLICIT);
		puzzleList.setCommandListener(this);
		puzzleList.addCommand(selectCommand);
		puzzleList.addCommand(backCommand);
		// Placeholder row shown until the loader deletes it on reading the first theme; choosing
		// it finds no entry in puzzles, so commandAction returns without starting a game.
		puzzleList.append(strings.get("loading"), null);
		
		//  Initiate loading
		new Thread(){
			public void run(){
				loadPuzzles();
			}
		}.start();
		
		appReady = true;
	}
	
	
	/**
	 * Load the puzzle collection from a data file.
	 */
	private void loadPuzzles(){
		LineReader reader = null;
		try{
			// Each line has the form theme=word,word,...; for example Animals=CAT,DOG,EMU stores
			// the array {CAT, DOG, EMU} under Animals.
			reader = new LineReader(new InputStreamReader(getClass().getResourceAsStream("/puzzles.txt")));
			String line, theme;
			Tokenizer tok = new Tokenizer();
			int i = 0, j;
			for(; (line = reader.readLine()) != null; ){
				i++;
				// Splits at the first equals sign; a line without one makes substring throw, and
				// the catch below ends loading at that line, keeping earlier themes.
				j = line.indexOf('=');
				theme = line.substring(0, j);
				tok.setString(line.substring(j + 1), ",");
				String[] set = new String[tok.countTokens()];
				for(j = 0; tok.hasMoreTokens(); j++){
					set[j] = tok.nextToken();
				}
				puzzles.put(theme, set);
				// Removes the placeholder only when the first theme arrives, so an empty file
				// leaves the loading row in place.
				if(i == 1) puzzleList.delete(0);
				puzzleList.append(theme, null);
			}
		}catch(Exception e){
		}finally{
			try{
				// The finally block closes the reader whether loading ended normally or by
				// exception.
				reader.close();
			}catch(Exception e){}
		}
	}
	
	
	/**
	 * On the first call, shows the splash screens and starts
	 * initialization in a new thread; afterwards restores the
	 * screen saved when the application was paused.
	 */
	public void startApp(){
		if(!started){
			started = true;
			Image splashImage = null;
			Image splash2Image = null;
			try {
				// Picks the colour or black-and-white splash by display type, and falls back to a
				// generic splash image if that load fails.
				splashImage = Image.createImage(Display.getDisplay(this).isColor() ? "/splash_color.png" : "/splash_bw.png");
			}catch(Exception e) {}
			if(splashImage == null) {
				try {
					splashImage = Image.createImage("/splash.png");
				}catch(Exception e2) {}
			}
			try {
				splash2Image = Image.createImage("/splash2.png");
			}catch(Exception e2) {}
			Displayable screen = null;
			// Background colours are hex strings from application properties with built-in
			// defaults, so ffffff parses to 0xFFFFFF.
			int splash1Color = Integer.parseInt(this.getAppProperty("Splash1-BG-Color") != null ? this.getAppProperty("Splash1-BG-Color") : "0906f7", 16);
			int splash1Bw = Integer.parseInt(this.getAppProperty("Splash1-BG-BW") != null ? this.getAppProperty("Splash1-BG-BW") : "ffffff", 16);
			int splash2Bg = Integer.parseInt(this.getAppProperty("Splash2-BG") != null ? this.getAppProperty("Splash2-BG") : "ffffff", 16);
			// Without a second splash image one splash leads straight to the menu; otherwise the
			// first splash hands over to the second, which then shows the menu.
			if(splash2Image == null) {
				screen = new SplashCanvas(Display.getDisplay(this), menuList, splashImage, null, 2500, (Display.getDisplay(this).isColor() ? splash1Color : splash1Bw), this);
			} else {
				Displayable intermediateScreen = new SplashCanvas(Display.getDisplay(this), menuList, splash2Image, null, 2500, splash2Bg, this);
				screen = new SplashCanvas(Display.getDisplay(this), intermediateScreen, splashImage, null, 2500, (Display.getDisplay(this).isColor() ? splash1Color : splash1Bw), this);
				
			}
			Display.getDisplay(this).setCurrent(screen);
			// Starts init on a separate thread after the splash is on screen; run simply calls
			// init.
			new Thread(this).start();
		}else{
			// Later calls come from resuming: the screen saved by pauseApp is restored once and
			// then cleared, falling back to the main menu.
			if(previousScreen != null){
				Display.getDisplay(this).setCurrent(previousScreen);
			}else{
				Display.getDisplay(this).setCurrent(menuList);
			}
			previousScreen = null;
		}
	}
	
	
	/**
	 * Save the current display screen.
	 */
	public void pauseApp(){
		previousScreen = Display.getDisplay(this).getCurrent();
	}
	
	
	public void destroyApp(boolean conditional){
	}
	
	
	/**
	 * Handles menu events and delegates game actions to the
	 * BoardCanvas object.
	 * 
	 * @see BoardCanvas
	 */
	public void commandAction(Command com, Displayable disp){
		// The main menu matches the selected entry's text against the string table, so the labels
		// must all differ.
		if(disp == menuList && (com == List.SELECT_COMMAND || com == selectCommand) && !selectionLocked){
			//  Main menu
			String selected = menuList.getString(menuList.getSelectedIndex());
			if(selected.equals(strings.get("menu.newGame"))){
				Display.getDisplay(this).setCurrent(puzzleList);
			}else if(selected.equals(strings.get("menu.soundOff"))){
				setSound(false);
			}else if(selected.equals(strings.get("menu.soundOn"))){
				setSound(true);
			}else if(selected.equals(strings.get("menu.help"))){
				showHelp();
			}else if(selected.equals(strings.get("menu.about"))){
				showAbout();
			}
		}else if(disp == puzzleList && (com == List.SELECT_COMMAND || com == selectCommand)){
			//  Puzzle list
			String selected = puzzleList.getString(puzzleList.getSelectedIndex());
			String[] set = (String[])puzzles.get(selected);
			// The loading row names no theme
			if(set == null) return;
			Vector words = new Vector(wordCount);
			int next;
			// Draws random indexes until wordCount distinct words are collected; for a 10-word set
			// a draw of -23 gives 23 % 10 = 3, and duplicates are skipped, so the loop ends only
			// when the set holds at least wordCount distinct words.
			while(words.size() < wordCount){
				next = Math.abs(random.nextInt()) % set.length;
				if(!words.contains(set[next])){
					words.addElement(set[next]);
				}
			}
			String[] wordStrings = new String[words.size()];
			words.copyInto(wordStrings);
			Display.getDisplay(this).setCurrent(gameCanvas);
			// Solve is removed after use, so it is added again for each new game; adding a command
			// already present has no effect.
			gameCanvas.addCommand(solveCommand);
			gameCanvas.startGame(wordStrings);
		}else if(com == soundOnCommand){
			setSound(true);
		}else if(com == soundOffCommand){
			setSound(false);
		}else if(com == helpCommand){
			showHelp();
		}else if(com == aboutCommand){
			showAbout();
		}else if(com == wordsCommand){
			gameCanvas.showResults();
		}else if(com == solveCommand){
			gameCanvas.revealAll();
			gameCanvas.removeCommand(solveCommand);
		}else if(com == exitCommand){
			destroyApp(false);
			notifyDestroyed();
		}else if(com == quitCommand || com == backCommand){
			// Quit on the canvas and back on the puzzle list both return to the main menu.
			Display.getDisplay(this).setCurrent(menuList);
		}
	}
	
	
	/**
	 * Enable or disable sound.
	 */
	private void setSound(boolean enabled){
		gameCanvas.setSoundEnabled(enabled);
		if(enabled){
			// The menu entry and the canvas command both offer the opposite of the new state.
			menuList.set(1, strings.get("menu.soundOff"), soundIcon);
			gameCanvas.removeCommand(soundOnCommand);
			gameCanvas.addCommand(soundOffCommand);
		}else{
			menuList.set(1, strings.get("menu.soundOn"), soundIcon);
			gameCanvas.removeCommand(soundOffCommand);
			gameCanvas.addCommand(soundOnCommand);
		}
		try {
			RecordStore store = RecordStore.openRecordStore("sound", true);
			// Overwrites record 1, which init created on first run; any record-store failure is
			// swallowed, leaving the setting changed only in memory.
			store.setRecord(1, new byte[]{(enabled ? (byte)1 : (byte)0)}, 0, 1);
			store.closeRecordStore();
		}catch(Throwable t) {}
	}
	
	
	/**
	 * Show the help screen.
	 */
	private void showHelp(){
		Alert help = new Alert(strings.get("help.title"));
		help.setTimeout(Alert.FOREVER);
		// Falls back to a fixed phrase when the device reports no name for the fire key.
		String actionKeyName = gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.FIRE));
		if(actionKeyName == null || actionKeyName.length() == 0){
			actionKeyName = "the Menu soft key(i)";
		}
		// Placeholders {0} to {4} receive the fire, left, right, up and down key names, and
		// two-character backslash-n sequences in the stored text become real line breaks.
		String text = Util.replace(strings.get("help.text"), "{0}", actionKeyName);
		text = Util.replace(text, "{1}", gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.LEFT)));
		text = Util.replace(text, "{2}", gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.RIGHT)));
		text = Util.replace(text, "{3}", gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.UP)));
		text = Util.replace(text, "{4}", gameCanvas.getKeyName(gameCanvas.getKeyCode(Canvas.DOWN)));
		help.setString(Util.replace(text, "\\n", "\n"));
		Display.getDisplay(this).setCurrent(help);
	}
	
	
	/**
	 * Show the about screen.
	 */
	private void showAbout(){
		Alert about = new Alert(strings.get("about.title"));
		about.setTimeout(Alert.FOREVER);
		StringBuffer text = new StringBuffer(300);
		String preamble = strings.get("about.preamble");
		// The preamble is optional; when the table has none, the text begins with the title.
		if(preamble != null){
			text.append(Util.replace(preamble, "\\n", "\n")).append("\n");
		}
		text.append(strings.get("title"));
		text.append("\nCopyright Example Games, Inc. 2002");
		text.append("\nwww.games.example");
		text.append("\ninfo@games.example");
		// The version comes from the MIDlet-Version property and the locale from the
		// microedition.locale system property.
		text.append("\nversion ").append(this.getAppProperty("MIDlet-Version"));
		text.append("\nlocale ").append(System.getProperty("microedition.locale"));
		about.setString(text.toString());
		Display.getDisplay(this).setCurrent(about);
	}
	
	
	/**
	 * Default no-op method.
	 */
	public void onIdle(){}

}
