/*
 * Draws a chess board with piece images on a Swing panel and turns mouse drags into moves on a
 * Chess model. Each of the constructor, the New, Load, Undo and size menu actions, and every
 * accepted move rebuilds the _deck sprite array from chess.board, placing one Piece per non-blank
 * cell at square index times square size plus margin. paintComponent draws the board image and
 * then the first numPieces sprites. mousePressed records the grabbed square, mouseDragged moves
 * the sprite, and mouseReleased snaps it to a square and asks chess to validate and apply the
 * move, then ends the turn, autosaves and updates the text fields. The geometry fields are shared
 * by every pixel-to-square conversion, so the size actions change them before they rebuild the
 * deck.
 */
import java.awt.Color;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.KeyEvent;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionListener;
import java.io.File;
import java.net.URL;

import javax.swing.ButtonGroup;
import javax.swing.ImageIcon;
import javax.swing.JFileChooser;
import javax.swing.JMenu;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.JOptionPane;
import javax.swing.JPanel;
import javax.swing.JRadioButtonMenuItem;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.JTextField;
import javax.swing.KeyStroke;
import javax.swing.ScrollPaneConstants;

class ChessGUI extends JPanel implements MouseListener, MouseMotionListener, ActionListener, ItemListener
{
  /**
   * Margins used by every conversion: pixel = square * xDimension + xOffset. At 100%, column 3
   * starts at 3*37+40 = 151.
   */
  int   xOffset  		= 40;   	// left margin
  int   yOffset  		= 24;		// top margin
  				
  int   xDimension  		= 37; 	// size of one square
  int   yDimension  		= 37;	// size of one square
  				
  /**
   * Added before dividing by the square size so a sprite corner rounds to the nearest square. At
   * 100%, a corner at x=170 gives (170-40+17)/37 = 3, and at x=171 it gives 148/37 = 4.
   */
  int   xCenter  		= 17;	// positioning offset from corner to center
  int   yCenter  		= 17;
  	
  /**
   * Panel size is the board plus 21, which is 360 at 100%. The window adds 16+126 in width, where
   * 126 matches scrollerDimension, so it is 502 wide and 360+57+24 = 441 high.
   */
  int   boardX			= 339;	// size of the board
  int   boardY			= 339;
  int   dimensionX  		= boardX + 21; //panel size
  int   dimensionY  		= boardY + 21;
  int   windowX 		= dimensionX + 16+126;	//window size
  int   windowY 		= dimensionY + 57+24;
  
  /**
   * Picks the image set. Sprite paths are "images/" + folder + board char + owner + ".gif", and
   * boardType is appended to "empty_board", with "" giving the first board picture.
   */
  String imageFolder		= "size_100/";
  String boardType		= "";
  
  /**
   * Hit-box and drag-clamp size, kept equal to the square size by each size action.
   */
  int   imageWidth  		= xDimension;
  int   imageHeight 		= yDimension;

  private int _initX        	= 60;           // default x coordinate of picture
  private int _initY        	= 60;           // default y coordinate of picture

  /**
   * Subtracted again in mouseReleased so that the drop square comes from the sprite's corner
   * rather than from the cursor position.
   */
  private int _dragFromX    	= 0;            // x offset of the mouse from the dragged piece's corner
  private int _dragFromY    	= 0;            // y offset of the mouse from the dragged piece's corner
  
  Chess chess = new Chess();

  /**
   * Holds 64 slots so every square could hold a sprite. Only the first numPieces entries are drawn
   * or hit-tested after a rebuild.
   */
  private Piece[]  _deck     	= new Piece[64];  // all the pieces
  private Piece    _currentPiece   	= null;           // current piece being dragged.
  
  /**
   * clickX/clickY hold the grabbed square between press and release. clickPixelX/clickPixelY hold
   * its snapped corner, which is used to put the sprite back when a drop is rejected.
   */
  int x,y,x1,y1,startDragX,startDragY,clickX,clickY,releaseX,releaseY, clickPixelX,clickPixelY,releasePixelX,releasePixelY=0;
  /**
   * Set from chess.numPieces() before each rebuild. The rebuild loops fill exactly the non-blank
   * cells, and paint and hit tests read this many entries.
   */
  int  numPieces=64;
  
  /**
   * Move notation text. It is reset to "1. " on a new game, replaced by chess.getMoveList() on
   * load and undo, and appended after each accepted move.
   */
  JTextArea moveList = new JTextArea(20,15);
  JScrollPane scroller = new JScrollPane(moveList);
  Dimension scrollerDimension = new Dimension(126,360);

  JTextArea boardOutput = new JTextArea(10,20);
  JTextArea validMovesOutput = new JTextArea(10,20);
  
  /**
   * statusBar shows whose turn it is or the game result. statusBar2 shows the last menu action or
   * a check warning.
   */
  JTextField statusBar = new JTextField(23);
  JTextField statusBar2 = new JTextField(12);

  /**
   * areFieldsDisplayed guards the one-time window setup in paintComponent. showTools records
   * whether the window is currently enlarged to show the text areas.
   */
  boolean areFieldsDisplayed = false;
  boolean showTools = false;
  
  public ChessGUI()
  {
	  // The saves folder is prepared first. The deck is then built from the model's starting
	  // board.
	  chess.initializeSavesFolder();

	  numPieces = chess.numPieces(); //returns the number of pieces on the board
   
	  int i=0;
	  // Row-major scan of the board, with i counting sprites. A non-blank cell at row 0, column 4
	  // becomes a sprite at (4*37+40, 0*37+24) = (188, 24) at 100%.
	  for(int y = 0; y < 8; y++) {
		  for(int x = 0; x < 8; x++) {
			  if(chess.board[y][x] != ' ') {
				  
			  	URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
			    	ImageIcon image = new ImageIcon(imgURL);
			    	_deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
			  }
		  }
	  }
    
    setPreferredSize (new Dimension(dimensionX,dimensionY));
    setBackground (Color.white);  									// white background
    // The panel listens to its own mouse events, and those handlers drive all dragging.
    addMouseListener(this);  										// required for mouse listener
    addMouseMotionListener(this);									// required for mouse motion listener
    
    // Add the File and Options menus to the Window
    JMenuBar menuBar;
    JMenu menu;
    JMenuItem menuItem;
    JRadioButtonMenuItem rbMenuItem;

	menuBar = new JMenuBar();
	//Build the first menu.
	menu = new JMenu("File");
	menu.setMnemonic(KeyEvent.VK_F);
	menuBar.add(menu);
	//a group of JMenuItems
	
	menuItem = new JMenuItem("New Game",
	                         KeyEvent.VK_N);
	// Ctrl accelerators. Undo is bound to Ctrl+Z although its mnemonic is U.
	menuItem.setAccelerator(KeyStroke.getKeyStroke(
	        KeyEvent.VK_N, ActionEvent.CTRL_MASK));
	menuItem.addActionListener(this);
	menu.add(menuItem);
	
	menu.addSeparator();
	menuItem = new JMenuItem("Load Game",
	                         KeyEvent.VK_L);
	menuItem.setAccelerator(KeyStroke.getKeyStroke(
	        KeyEvent.VK_L, ActionEvent.CTRL_MASK));
	menuItem.addActionListener(this);
	menu.add(menuItem);
	
	menuItem = new JMenuItem("Save Game",
	                         KeyEvent.VK_S);
	menuItem.setAccelerator(KeyStroke.getKeyStroke(
	        KeyEvent.VK_S, ActionEvent.CTRL_MASK));
	menuItem.addActionListener(this);
	menu.add(menuItem);

	menu.addSeparator();
	menuItem = new JMenuItem("Undo Move",
	                         KeyEvent.VK_U);
	menuItem.setAccelerator(KeyStroke.getKeyStroke(
	        KeyEvent.VK_Z, ActionEvent.CTRL_MASK));
	menuItem.addActionListener(this);
	menu.add(menuItem);

	menu.addSeparator();
	menuItem = new JMenuItem("Quit",
	                         KeyEvent.VK_Q);
	menuItem.setAccelerator(KeyStroke.getKeyStroke(
	        KeyEvent.VK_Q, ActionEvent.CTRL_MASK));
	menuItem.addActionListener(this);
	menu.add(menuItem);

	//Build second menu in the menu bar.
	menu = new JMenu("Options");
	menu.setMnemonic(KeyEvent.VK_O);
	menu.getAccessibleContext().setAccessibleDescription(
	        "This menu does nothing");
	menuBar.add(menu);
	
	// The group makes the three size items mutually exclusive. 100% starts selected, which matches
	// the field initial values.
	ButtonGroup boardSizeGroup = new ButtonGroup(); // board sizes
	rbMenuItem = new JRadioButtonMenuItem("50%");
	rbMenuItem.setMnemonic(KeyEvent.VK_7);
	rbMenuItem.addActionListener(this);
	boardSizeGroup.add(rbMenuItem);
	menu.add(rbMenuItem);
	
	rbMenuItem = new JRadioButtonMenuItem("100%");
	rbMenuItem.setSelected(true);
	rbMenuItem.setMnemonic(KeyEvent.VK_8);
	rbMenuItem.addActionListener(this);
	boardSizeGroup.add(rbMenuItem);
	menu.add(rbMenuItem);

	rbMenuItem = new JRadioButtonMenuItem("200%");
	rbMenuItem.setMnemonic(KeyEvent.VK_9);
	rbMenuItem.addActionListener(this);
	boardSizeGroup.add(rbMenuItem);
	menu.add(rbMenuItem);

	menu.addSeparator();
	//a group of radio button menu items
	ButtonGroup boardTypeGroup = new ButtonGroup(); // board types
	rbMenuItem = new JRadioButtonMenuItem("Board Type 1");
	rbMenuItem.setSelected(true);
	rbMenuItem.setMnemonic(KeyEvent.VK_1);
	rbMenuItem.addActionListener(this);
	boardTypeGroup.add(rbMenuItem);
	menu.add(rbMenuItem);
	
	rbMenuItem = new JRadioButtonMenuItem("Board Type 2");
	rbMenuItem.setMnemonic(KeyEvent.VK_2);
	rbMenuItem.addActionListener(this);
	boardTypeGroup.add(rbMenuItem);
	menu.add(rbMenuItem);

	rbMenuItem = new JRadioButtonMenuItem("Board Type 3");
	rbMenuItem.setMnemonic(KeyEvent.VK_3);
	rbMenuItem.addActionListener(this);
	boardTypeGroup.add(rbMenuItem);
	menu.add(rbMenuItem);

	menu.addSeparator();
	menuItem = new JMenuItem("Show testing tools");
	menuItem.addActionListener(this);
	menu.add(menuItem);

	// Needs ChessGame.window to exist before this panel is constructed, because the menu bar is
	// installed on it here.
	ChessGame.window.setJMenuBar(menuBar);
  
  }
  
  //Handles selections of the menu items
  public void actionPerformed(ActionEvent e){

	//reference the object that initiated the action  
	JMenuItem source = (JMenuItem)(e.getSource());
     //add to the output area
    String s = "Action: " + source.getText();
    // Every registered action listener is a JMenuItem or one of its radio subclasses, so the cast
    // holds. The handler dispatches by item text, and each branch below is tested independently.
    statusBar2.setText(s);

    // The model resets first, then the sprites are rebuilt from its board, so they reflect the new
    // position.
    if(source.getText() == "New Game") {
    	chess.newGame();
    	numPieces = chess.numPieces();

	   int i=0;
	   for(int y = 0; y < 8; y++) {
	  	  for(int x = 0; x < 8; x++) {
	  		  if(chess.board[y][x] != ' ') {
	  			  
	  		  URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
	  		    ImageIcon image = new ImageIcon(imgURL);
	  		    _deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
	  		  }
	  	  }
	    }
	   
	    // A fresh game starts with the first move number already written.
	    moveList.setText("1. ");
	   
	    boardOutput.setText(getBoard());
	    validMovesOutput.setText(getAllValidMoves(chess.getPlayerTurn()));
    
	    statusBar.setText("Player 1's turn to move");

	    repaint();
    }

    if(source.getText() == "Load Game") {

    	// Creates the saves folder if needed and opens the chooser in it. LoadFilter lists only
    	// .brd files and directories.
    	JFileChooser BOARDfc = new JFileChooser();

    	File directory = new File("saves");
    	
    	if(!directory.exists()) {
           directory.mkdir();
        }
    	
    	BOARDfc.setCurrentDirectory(new File("saves"));
    	BOARDfc.addChoosableFileFilter(new LoadFilter());
    	
    	// The modal dialog blocks until the user picks a file or cancels. The model loads only on
    	// approval.
    	int returnVal = BOARDfc.showOpenDialog(ChessGame.window);

    	if (returnVal == JFileChooser.APPROVE_OPTION) {
    		s = "Load: " + BOARDfc.getSelectedFile().getName();
    		statusBar2.setText(s);
    		chess.loadGame(BOARDfc.getSelectedFile());
        }

    	// The rebuild and field refresh run even on cancel, redrawing the current position.
    	numPieces = chess.numPieces();

	   int i=0;
	   for(int y = 0; y < 8; y++) {
	  	  for(int x = 0; x < 8; x++) {
	  		  if(chess.board[y][x] != ' ') {
	  			  
	  		  URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
	  		    ImageIcon image = new ImageIcon(imgURL);
	  		    _deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
	  		  }
	  	  }
	    }
 	   
    	moveList.setText(chess.getMoveList());

   	 	boardOutput.setText(getBoard());
   	 	validMovesOutput.setText(getAllValidMoves(chess.getPlayerTurn()));
    
   	 	// The turn is read from the model because a loaded game may be on either player's move.
   	 	statusBar.setText("Player " + chess.getPlayerTurn() + "'s turn to move");

   	 	repaint();

   	 }

    // Saving leaves the board unchanged, so no rebuild or repaint follows. The chosen file is
    // passed to the model as selected.
    if(source.getText() == "Save Game") {

    	JFileChooser BOARDfc = new JFileChooser();

        File directory = new File("saves");
        if(!directory.exists()) {
            directory.mkdir();
          } 
        
        BOARDfc.setCurrentDirectory(new File("saves"));
    	BOARDfc.addChoosableFileFilter(new SaveFilter());

    	int returnVal = BOARDfc.showSaveDialog(ChessGame.window);

    	if (returnVal == JFileChooser.APPROVE_OPTION) {
    		s = "Save: " + BOARDfc.getSelectedFile().getName();
    		statusBar2.setText(s);
    		chess.saveGame(BOARDfc.getSelectedFile());
        }
     }

    // The model reverts the move, then the same rebuild redraws the position and the move list is
    // reloaded from the model.
    if(source.getText() == "Undo Move") {
    	chess.undoMove();
    	numPieces = chess.numPieces();

	   int i=0;
	   for(int y = 0; y < 8; y++) {
	  	  for(int x = 0; x < 8; x++) {
	  		if(chess.board[y][x] != ' ') {
			  
	  		  URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
	  		    ImageIcon image = new ImageIcon(imgURL);
	  		    _deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
	  		  }
	  	  }
	    }
    
	    moveList.setText(chess.getMoveList());
	   
	    boardOutput.setText(getBoard());
	    validMovesOutput.setText(getAllValidMoves(chess.getPlayerTurn()));
    
	    statusBar.setText("Player " + chess.getPlayerTurn() + "'s turn to move");

	    repaint();
   }
  
  
    // Ends the JVM at once, with no save.
    if(source.getText() == "Quit") {
    	System.exit(0);
    }

    // Toggles the window between its base size and one 159 pixels taller, which shows the board
    // and valid-move text areas. The base size comes from the current windowX/windowY, which
    // depend on the chosen scale.
    if (source.getText() == "Show testing tools") {
    	if(showTools == true) { // HIDE TOOLS
    		ChessGame.window.setSize(windowX,windowY);
    		showTools = false;
   	 	} else {
   	 		ChessGame.window.setSize(windowX,windowY+159);
      		showTools = true;
   	 	} 
    }
    
    // Writes the current game to saves/temp, creating the folder first, before the geometry
    // changes.
    if(source.getText() == "50%") {
       // save the original position
    	
    	File directory = new File("saves");
        File saveFile1 = new File("saves/temp"); //location to save file
        if (!directory.exists()) { //check if save folder exists, if not, create it
        	directory.mkdir(); //makes the directory for the new file
        }
   
    chess.saveGame(saveFile1);
    	
    	// set the new piece size
   	 	xOffset  			= 26;   	// left margin
   	 	yOffset  			= 23;		// top margin
   				
   	 	xDimension  		= 24; 	// size of one square
   	 	yDimension  		= 24;   	
   				
   	 	xCenter  			= 9;   	// positioning offset from corner to center
   	 	yCenter  			= 9;
   	 	
   	 	boardX				= 225;
   	 	boardY				= 230;
   	 	dimensionX  		= boardX + 10; //panel size
   	 	dimensionY  		= boardY + 10;
   	 	windowX 			= dimensionX + 14;	//window size
   		windowY 			= dimensionY + 56;
   		
   	 	imageFolder			= "size_050/";
   	 	
   	 	imageWidth  		= xDimension;
        imageHeight 		= yDimension;
   	 	
      	// paintComponent adds validMovesOutput and boardOutput only once, so after any size change
      	// they stay off the window.
      	ChessGame.window.getContentPane().remove(validMovesOutput);
      	ChessGame.window.getContentPane().remove(boardOutput);
  	  
        // The window is resized, the panel's preferred size is updated and validate re-runs the
        // layout with the new panel size.
        ChessGame.window.setSize(windowX,windowY);
    	ChessGame.chessGUI.setPreferredSize (new Dimension(dimensionX,dimensionY));
        ChessGame.window.validate();
        
     
    	// reposition the pieces
    	
   	 	int i=0;
   	 	// The rebuild must follow the field changes, because it reads the new imageFolder, square
   	 	// size and margins. Rebuilding earlier would load old images at old positions.
   	 	for(int y = 0; y < 8; y++) {
   	 		for(int x = 0; x < 8; x++) {
   	 			if(chess.board[y][x] != ' ') {
   			  
   				URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
   				ImageIcon image = new ImageIcon(imgURL);
   				_deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
   	 			}
   			}
   	 	}
   	 	
   	 	// repaint
   	 	repaint();
   	
    }

    if(source.getText() == "100%") {
	   // save the original position
    	
    	File directory = new File("saves");
        File saveFile1 = new File("saves/temp"); //location to save file
        if (!directory.exists()) { //check if save folder exists, if not, create it
        	directory.mkdir(); //makes the directory for the new file
        }
   
    chess.saveGame(saveFile1);
    	
   		// set the new piece size
   	 	xOffset  		= 40;   	// left margin
   	 	yOffset  		= 24;		// top margin
   				
   	 	xDimension  	= 37; 	// size of one square
   	 	yDimension  	= 37;   	
   				
   	 	xCenter  		= 17;   	// positioning offset from corner to center
   	 	yCenter  		= 17;
   	 	
   	 	boardX			= 339;
   	 	boardY			= 339;
   	 	dimensionX  	= boardX + 21; //panel size
   	 	dimensionY  	= boardY + 21;
   	 	windowX 		= dimensionX + 16+126;	//window size
   		windowY 		= dimensionY + 57+24;
   		
   	 	imageFolder		= "size_100/";
   	 	
   	 	imageWidth  			= xDimension;
        imageHeight 			= yDimension;
   	 	
      	ChessGame.window.getContentPane().remove(validMovesOutput);
      	ChessGame.window.getContentPane().remove(boardOutput);
   	  
        ChessGame.window.setSize(windowX,windowY);
    	ChessGame.chessGUI.setPreferredSize (new Dimension(dimensionX,dimensionY));
        ChessGame.window.validate();
        
     
    	// reposition the pieces
    	
   	 	int i=0;
   	 	for(int y = 0; y < 8; y++) {
   	 		for(int x = 0; x < 8; x++) {
   	 			if(chess.board[y][x] != ' ') {
   			  
   				URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
   				ImageIcon image = new ImageIcon(imgURL);
   				_deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
   	 			}
   			}
   	 	}
   	 	
   	 	// repaint
   	 	repaint();
   	
    }
    
    if(source.getText() == "200%") {
    	// save the original position
    	
    	File directory = new File("saves");
        File saveFile1 = new File("saves/temp"); //location to save file
        if (!directory.exists()) { //check if save folder exists, if not, create it
        	directory.mkdir(); //makes the directory for the new file
        }
   
    chess.saveGame(saveFile1);
    	
   		// set the new piece size
   	 	xOffset  		= 80;   	// left margin
   	 	yOffset  		= 30;		// top margin
   				
   	 	xDimension  	= 74; 	// size of one square
   	 	yDimension  	= 74;   	
   				
   	 	xCenter  		= 34;   	// positioning offset from corner to center
   	 	yCenter  		= 34;
   	 	
   	 	boardX			= 678;
   	 	boardY			= 678;
   	 	dimensionX  	= boardX + 42; //panel size
   	 	dimensionY  	= boardY + 42;
   	 	windowX 		= dimensionX + 16+126;	//window size
   		windowY 		= dimensionY + 57+24;
   		
   	 	imageFolder		= "size_200/";
   	 	
   	 	imageWidth  			= xDimension;
        imageHeight 			= yDimension;
   	 	
      	ChessGame.window.getContentPane().remove(validMovesOutput);
      	ChessGame.window.getContentPane().remove(boardOutput);
   	  
        ChessGame.window.setSize(windowX,windowY);
    	ChessGame.chessGUI.setPreferredSize (new Dimension(dimensionX,dimensionY));
        ChessGame.window.validate();
        
     
    	// reposition the pieces
    	
   	 	int i=0;
   	 	for(int y = 0; y < 8; y++) {
   	 		for(int x = 0; x < 8; x++) {
   	 			if(chess.board[y][x] != ' ') {
   			  
   				URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
   				ImageIcon image = new ImageIcon(imgURL);
   				_deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
   	 			}
   			}
   	 	}
   	 	
   	 	// repaint
   	 	repaint();
   	
    }
    
    // Only the suffix changes. paintComponent reloads the board image by that name on the next
    // paint, and the sprites are untouched.
    if(source.getText() == "Board Type 1") {
    	boardType = "";
    	repaint();
    }
    
    if(source.getText() == "Board Type 2") {
    	boardType = "2";
    	repaint();
    }
    
    if(source.getText() == "Board Type 3") {
    	boardType = "3";
    	repaint();
    }
   }
    
    /**
     * Left empty: the menu items report through actionPerformed.
     */
    public void itemStateChanged(ItemEvent e) {
    }
    
    /**
     * Both helpers delegate to the model. Their text fills boardOutput and validMovesOutput.
     */
    public String getBoard() {
    	return chess.getBoard();
    }
    
    public String getAllValidMoves(int color) {
    	return chess.getAllValidMoves(color);
    }
    
  /**
   * The board image is loaded from resources on every paint and drawn at (0, 20).
   */
  public void paintComponent (Graphics g) 
  	{
	    super.paintComponent (g);
	    URL imgURL = getClass().getResource("images/" + imageFolder + "empty_board" + boardType + ".gif"); 
	    ImageIcon image = new ImageIcon(imgURL);
	    Piece board = new Piece(image, 0, 20);
	    board.image.paintIcon (this, g, board.x, board.y);
	    
	    // for each image in image list, displays image.
	    	    
	    for(int i=0; i<numPieces; i++) {
	      // Sprites are drawn in deck order, so later entries overlap earlier ones. Captured
	      // sprites moved to -99 are drawn off-panel until the next rebuild.
	      Piece picture= _deck[i];
	      picture.image.paintIcon (this, g, picture.x, picture.y);
	    }
	    
	    // One-time setup on the first paint. It adds the move list, both status bars and both text
	    // areas to the window's content pane and sets a FlowLayout, so these fields only appear
	    // after the panel first paints.
	    if (areFieldsDisplayed == false) {

		scroller.setPreferredSize (scrollerDimension);
		ChessGame.window.getContentPane().add (scroller);
		scroller.setVerticalScrollBarPolicy (ScrollPaneConstants.VERTICAL_SCROLLBAR_ALWAYS);
		
		moveList.setEditable(false);
		moveList.setFont(new Font("Monospaced", Font.PLAIN, 12));
		moveList.setText("1. ");
		
		ChessGame.window.getContentPane().add(statusBar);
	  	statusBar.setEditable(false);
	  	statusBar.setText("Player 1's turn to move");

	  	ChessGame.window.getContentPane().add(statusBar2);
	  	statusBar2.setEditable(false);
	  	statusBar2.setText("");

	  	ChessGame.window.getContentPane().setLayout(new FlowLayout());
	  
	  	validMovesOutput.setEditable(false);
	  	validMovesOutput.setFont(new Font("Monospaced", Font.PLAIN, 12));
	  	ChessGame.window.getContentPane().add(validMovesOutput);
	  	// Initial contents come from the model for the player to move.
	  	validMovesOutput.setText(getAllValidMoves(chess.getPlayerTurn()));
	  
	  	boardOutput.setFont(new Font("Monospaced", Font.PLAIN, 12));
	  	boardOutput.setEditable(false);
	  	ChessGame.window.getContentPane().add(boardOutput);
	  
	  	boardOutput.setText(getBoard());
	    
	    areFieldsDisplayed = true;
	  
	  	}
  }
  
  /**
   * The deck is scanned from last to first, the reverse of paint order, so the topmost drawn
   * sprite wins where sprites overlap.
   */
  public void mousePressed (MouseEvent e) {
    int x = e.getX();
    int y = e.getY();
    _currentPiece = null;
    
    for (int i = numPieces-1; i >= 0; i--) {	 //when you press down on a piece
      Piece piece = _deck[i];
    	
      // Both edges are inclusive, so the hit box is imageWidth+1 pixels wide.
      if (x>= piece.x && x<= piece.x+imageWidth && y>= piece.y && y<= piece.y+imageHeight) {
        // The grab offset keeps the sprite from jumping so that its corner sits at the cursor.
        _dragFromX = x - piece.x;
        _dragFromY = y - piece.y;
        // Since x - _dragFromX equals piece.x, this rounds the sprite corner to a square. A corner
        // at 188 gives (188-40+17)/37 = 4 at 100%.
        clickX = (e.getX() - _dragFromX - xOffset + xCenter)/ xDimension;
     	clickY = (e.getY() - _dragFromY - yOffset + yCenter)/ yDimension;
     	clickPixelX = (clickX * xDimension)+ xOffset;
     	clickPixelY = (clickY * yDimension)+ yOffset;
     	
        _currentPiece = piece;
        break;
      }
    }
    
    // The grab is dropped unless the square belongs to the player to move and has a legal move, so
    // drag and release then do nothing. If no sprite was hit, _currentPiece is already null.
    if(!chess.isPlayerPiece(clickX,clickY,chess.getPlayerTurn()) || !chess.hasValidMoves(clickX,clickY,chess.getPlayerTurn())) {
      _currentPiece = null;
    }
  }

  public void mouseDragged (MouseEvent e) {
    if (_currentPiece != null) {
      // The sprite follows the cursor while keeping the grab offset.
      _currentPiece.x = e.getX()-_dragFromX;
      _currentPiece.y = e.getY()-_dragFromY;
      
      // keep the picture from being dragged off the canvas.
      
      _currentPiece.x = Math.max(_currentPiece.x, 0);
      // Keeps the whole sprite inside the panel: x stays within 0 to getWidth()-imageWidth.
      _currentPiece.x = Math.min(_currentPiece.x, getWidth()- imageWidth);
      // Same clamp vertically: y stays within 0 to getHeight()-imageHeight.
      _currentPiece.y = Math.max(_currentPiece.y, 0);
      _currentPiece.y = Math.min(_currentPiece.y, getHeight()- imageHeight);
      
      repaint();
    }
  }
  
  /**
   * Leaving the panel mid-drag puts the sprite back on its starting square and ends the drag, so
   * the later release finds no current piece.
   */
  public void mouseExited (MouseEvent e) {
	    if (_currentPiece != null) {
	      _currentPiece.x = clickPixelX;
	      _currentPiece.y = clickPixelY;
	      repaint();
	      _currentPiece = null;
	      
	    }
	  }
  
  /**
   * Required by the listener interfaces. These events need no handling.
   */
  public void mouseMoved (MouseEvent e) {  }
  public void mouseEntered (MouseEvent e) {  }
  public void mouseClicked (MouseEvent e) {  }
  
  public void mouseReleased (MouseEvent e) {
    if (_currentPiece != null) {
    	
    	 // Drop the Piece where you dropped it
    	 releaseX = (e.getX() - _dragFromX - xOffset + xCenter)/ xDimension;
    	 // Same rounding as in mousePressed. Java integer division truncates toward zero, so a
    	 // corner at x=0 gives -23/37 = 0, column 0. At 100%, the rightmost clamped corner of a
    	 // 360-wide panel (323) gives 300/37 = 8, which the range check rejects.
    	 releaseY = (e.getY() - _dragFromY - yOffset + yCenter)/ yDimension;
    	 // The sprite snaps to the drop square at once. A rejected move resets it below.
    	 releasePixelX = (releaseX * xDimension)+ xOffset;
    	 releasePixelY = (releaseY * yDimension)+ yOffset;
    	 _currentPiece.x = releasePixelX;
    	 _currentPiece.y = releasePixelY;
	
      // Snap To Grid: if a valid move is dropped on the grid it will snap to that spot.
		  if(releaseX >= 0 && releaseX <= 7 && releaseY >= 0 && releaseY <= 7) {
			  
			  // Only moves the model accepts for the player to move are applied. Other drops
			  // return the sprite to its starting square.
			  if(chess.isValidMove(clickX,clickY,releaseX,releaseY,chess.getPlayerTurn())) {
				  	// The sprite standing on the destination square is moved off-panel to -99. The
				  	// moving sprite is skipped because its corner now equals the destination
				  	// pixel.
				  	if(chess.isEnemyPiece(releaseX,releaseY,chess.getPlayerTurn())) {
						  for (int i = numPieces-1; i >= 0; i--) {
		                    Piece piece = _deck[i];
		                    if ((releasePixelX== piece.x && releasePixelY== piece.y) && (_currentPiece != piece )) {
		                    	
		                    	piece.x = -99;
		                    	piece.y = -99;
		                      break;
		                    }
						  }
				  	}
	
					 // The model applies the move and returns a code. The branches below handle 5,
					 // 1 or 4, and 2.
					 int moveType = chess.movePiece(clickX,clickY,releaseX,releaseY);
					  
					 if(moveType == 5) { //en passant: remove the captured pawn
						  for (int i = numPieces-1; i >= 0; i--) {
			                    Piece piece = _deck[i];
			                    
			                	 // endTurn has not run yet, so getPlayerTurn() is still the mover.
			                	 // For player 1 the captured pawn is one row below the
			                	 // destination, otherwise one row above. Landing on row 2 at 100%
			                	 // targets 3*37+24 = 135.
			                	 int capturedRowOffset = 0; //offsets enpassant direction based on player
				                 if(chess.getPlayerTurn() == 1)
			           	    	 {
				                	 capturedRowOffset=1;
			           	    	 } else capturedRowOffset=-1;
			                	
				    	        int capturedPixelY = ((releaseY + capturedRowOffset) * yDimension)+ yOffset;
				    	        
			                    if ((releasePixelX== piece.x && capturedPixelY== piece.y)) {
			                    	
			                    	piece.x = -99;
			                    	piece.y = -99;
			                      break;
			                    }
							  }
					  }
	
					  // The dialog returns null on cancel or close, so the loop re-asks until one
					  // of the four pieces is chosen.
					  if(moveType == 1 || moveType == 4 ) {
						  
						  //pop-up menu
						  Object[] options = { "Queen", "Knight", "Rook", "Bishop"};
						  Object piece = null;
	
						  while(piece == null) {
							  
						  piece = JOptionPane.showInputDialog(
								    null,
								    "Choose a piece to promote your pawn to:",
								    "Pawn Promotion",
								    JOptionPane.QUESTION_MESSAGE,
								    null,
								    options,
								    options[0]);
						  }
						  
						  // Player 1 writes lowercase letters into the board cell and any other
						  // player writes uppercase, while pawnPromotion is set to the lowercase
						  // letter in both cases.
						  if(chess.getPlayerTurn() == 1)
					  	    {
							  if(piece == "Queen") {
							  	URL imgURL = getClass().getResource("images/" + imageFolder + 'q' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'q';
							    chess.pawnPromotion = 'q';
							  }
							  if(piece == "Knight") {
							    URL imgURL = getClass().getResource("images/" + imageFolder + 'n' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'n';
							    chess.pawnPromotion = 'n';
							  } 
							  if(piece == "Rook") {
							    URL imgURL = getClass().getResource("images/" + imageFolder + 'r' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'r';
							    chess.pawnPromotion = 'r';
							  } 
							  if(piece == "Bishop") {
							    URL imgURL = getClass().getResource("images/" + imageFolder + 'b' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'b';
							    chess.pawnPromotion = 'b';
							  } 
					  	    } else {
							  if(piece == "Queen") {
							  	URL imgURL = getClass().getResource("images/" + imageFolder + 'Q' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'Q';
							    chess.pawnPromotion = 'q';
							  }
							  if(piece == "Knight") {
							    URL imgURL = getClass().getResource("images/" + imageFolder + 'N' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'N';
							    chess.pawnPromotion = 'n';
							  } 
							  if(piece == "Rook") {
							    URL imgURL = getClass().getResource("images/" + imageFolder + 'R' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'R';
							    chess.pawnPromotion = 'r';
							  } 
							  if(piece == "Bishop") {
							    URL imgURL = getClass().getResource("images/" + imageFolder + 'B' + chess.getPlayerTurn() + ".gif"); 
							    ImageIcon image = new ImageIcon(imgURL);
							    _currentPiece.swapImage(image);
							    chess.board[releaseY][releaseX] = 'B';
							    chess.pawnPromotion = 'b';
							  }
					  	    	} 
					  	    }
					 
					 // The king's destination picks the rook: column 2 moves the rook from column
					 // 0 to 3, and column 6 moves it from 7 to 5, on row 7 or 0. For (6,0) at
					 // 100%, the rook sprite goes from (299, 24) to (225, 24).
					 if(moveType == 2) { //player is castling
						 
						 int rookFromX = 0;
						 int rookFromY = 0;
						 int rookToX = 0;
						 int rookToY = 0;
						 
						 if(releaseX == 2 && releaseY == 7) {
							 rookFromX = 0;
							 rookFromY = 7;
							 rookToX = 3;
							 rookToY = 7;
						 }
						 
						 if(releaseX == 6 && releaseY == 7) {
							 rookFromX = 7;
							 rookFromY = 7;
							 rookToX = 5;
							 rookToY = 7;
						 }
						 
						 if(releaseX == 2 && releaseY == 0) {
							 rookFromX = 0;
							 rookFromY = 0;
							 rookToX = 3;
							 rookToY = 0;
						 }
						 
						 if(releaseX == 6 && releaseY == 0) {
							 rookFromX = 7;
							 rookFromY = 0;
							 rookToX = 5;
							 rookToY = 0;
						 }
						 
						 int rookFromPixelX = (rookFromX * xDimension)+ xOffset;
						 int rookFromPixelY = (rookFromY * yDimension)+ yOffset;
						 int rookToPixelX = (rookToX * xDimension)+ xOffset;
						 int rookToPixelY = (rookToY * yDimension)+ yOffset;
						 
						 // The rook sprite is found by its pixel corner, and only the first match
						 // is moved.
						 for (int i = numPieces-1; i >= 0; i--) {
		                    Piece piece = _deck[i];
		                    if ((rookFromPixelX== piece.x && rookFromPixelY== piece.y)) {
		                    	
		                    	piece.x = rookToPixelX;
		                    	piece.y = rookToPixelY;
		                      break;
		                    }
						  }  
						 
					   }
	
					  
					  	// The deck is rebuilt from the model after the move, so sprites match
					  	// chess.board, including any promoted letter written above.
					  	numPieces = chess.numPieces();
					  
					    int i=0;
					   	for(int y = 0; y < 8; y++) {
					 	  	for(int x = 0; x < 8; x++) {
					 		  if(chess.board[y][x] != ' ') {
						  
						    	  URL imgURL = getClass().getResource("images/" + imageFolder + chess.board[y][x] + chess.pieceOwner(y,x) + ".gif"); 
						    	ImageIcon image = new ImageIcon(imgURL);
						    	_deck[i++] = new Piece(image, (xDimension * x) + xOffset, (yDimension * y) + yOffset);
					 		  }
					 	  	}
					   	}
	
					   	repaint();
	
			   	 	//after the whole move is done
			   		  chess.endTurn();

			   		  // Notation uses the grabbed and dropped squares and is appended after
			   		  // endTurn.
			   		  moveList.append(chess.getMoveNotation(clickX,clickY,releaseX,releaseY) + " " );

			   		  // After endTurn, turn 1 means the other player just moved, so a new line
			   		  // with the next turn number is started.
			   		  if(chess.getPlayerTurn() == 1)
	  				  {
			   			moveList.append("\n" + chess.getTurnNumber() + ". ");
	  				  }
	  				
			   		  // Recreates the saves folder if it is missing, because the autosave below
			   		  // writes into it.
			   		  if(!new File("saves").exists()) {
			   			  new File("saves").mkdir();
					       	} 
	
			   		  //auto save the game
			   		  File saveFile1 = new File("saves/~autosav.brd"); //location to save file
			   		  // Each accepted move overwrites the autosave file.
			   		  chess.saveGame(saveFile1);
		    
	    // Status is computed for the side now to move. A checkmate then replaces both texts, names
	    // getOtherPlayer() as the winner and calls endGame.
	    statusBar.setText("Player " + chess.getPlayerTurn() + "'s turn to move");
	    if(chess.isInCheck(chess.getPlayerTurn())) {
	    statusBar2.setText("Player " + chess.getPlayerTurn() + " is in CHECK");
	    } else statusBar2.setText("");
	    
	    if(chess.isInCheckMate(chess.getPlayerTurn())) {
	    	statusBar.setText("Game Over: Player " + chess.getOtherPlayer() + " wins");
	    	statusBar2.setText("CHECKMATE");
	    	chess.endGame();
		}
	    
	    // Both text areas are refreshed for the new position and the player now to move.
	    boardOutput.setText(getBoard());
	    
	    validMovesOutput.setText(getAllValidMoves(chess.getPlayerTurn()));
	    
	    
	    _currentPiece = null;
		  
		  } else {
		  // Reset Piece to original spot
		      _currentPiece.x = clickPixelX;
		      // The drop is on the board but not a legal move, so the sprite goes back to its
		      // starting corner.
		      _currentPiece.y = clickPixelY;
		      _currentPiece = null;
		      }
		  } else {
		 // Reset Piece to original spot
		 _currentPiece.x = clickPixelX;
		 // The drop is off the 8 by 8 grid, so the sprite returns to its starting corner.
		 _currentPiece.y = clickPixelY;
		 _currentPiece = null;
		  }
    	
    	_currentPiece = null;
    	// Clears the drag in every branch and repaints the final sprite positions.
    	repaint();
	    
	}
  }
}
