/*
 * Drives the real Swing application from the test thread. Every touch of a component goes through
 * the event dispatch thread, by invokeAndWait, or by invokeLater where a modal file chooser would
 * block. One window, opened once in start(), is shared by all the tests, so each test begins with
 * New Game. The two @Order tests run before the unordered ones, so the first test sees the window
 * just as main opened it. Pieces are recognised by the colour painted at each square's centre,
 * alongside reads of chess.board.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.awt.Component;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.io.File;
import java.nio.file.Path;
import java.util.concurrent.Callable;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

import javax.swing.JDialog;
import javax.swing.JFileChooser;
import javax.swing.JMenuBar;
import javax.swing.JMenuItem;
import javax.swing.SwingUtilities;

import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;
import org.junit.jupiter.api.io.TempDir;

/**
 * The jobs of the game as a user does them: the window that ChessGame.main opens, mouse drags on
 * ChessGame.chessGUI and menu items clicked. Needs a display (Xvfb in CI).
 */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ChessGameTest {
    /**
     * LIGHT marks player 1's pieces, DARK player 2's and BOARD an empty square, as the
     * start-position check shows.
     */
    static final int LIGHT = 0xf2ead8, DARK = 0x2b2b2b, BOARD = 0x8b6d4a; // the placeholder images
    static ChessGUI gui;

    @BeforeAll
    static void start() throws Exception {
        SwingUtilities.invokeAndWait(() -> ChessGame.main(new String[0]));
        gui = ChessGame.chessGUI;
        // Polls every 100 ms for up to ten seconds, reading the flag on the event thread; after
        // the limit it carries on either way.
        for (int i = 0; i < 100 && !onEdt(() -> gui.areFieldsDisplayed); i++) Thread.sleep(100);
    }

    @Test
    @Order(1)
    void mainOpensTheWindowWithMenusAndAllPieces() throws Exception {
        assertTrue(ChessGame.window.isShowing());
        assertEquals("JChess v1.02", ChessGame.window.getTitle());
        // 502 by 441 is the size at 100% with Board Type 1, which the @Order(2) test restores at
        // its end.
        assertEquals(new Dimension(502, 441), ChessGame.window.getSize());
        JMenuBar bar = ChessGame.window.getJMenuBar();
        assertEquals("File", bar.getMenu(0).getText());
        assertEquals("Options", bar.getMenu(1).getText());
        assertEquals("1. ", gui.moveList.getText());
        assertEquals("Player 1's turn to move", gui.statusBar.getText());
        // Rows 0-1 hold player 2's pieces and rows 6-7 player 1's.
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                assertEquals(y < 2 ? DARK : y > 5 ? LIGHT : BOARD, colourAt(gui, x, y), "square " + x + "," + y);
    }

    @Test
    void dragMakesALegalMoveAndSnapsBackOtherDrops() throws Exception {
        click("New Game");
        // e7-e5 moves a player 2 pawn on player 1's turn, and e2-e5 is a three-square pawn step;
        // both must leave the move list, e5 (4, 3) and e2 (4, 6) as they were.
        play(gui, "e7-e5", "e2-e5");    // the other side's piece, then a move the pawn can't make
        assertEquals("1. ", gui.moveList.getText());
        assertEquals(BOARD, colourAt(gui, 4, 3));
        assertEquals(LIGHT, colourAt(gui, 4, 6));
        play(gui, "e2-e4");
        assertEquals("1. e2-e4 ", gui.moveList.getText());
        assertEquals("Player 2's turn to move", gui.statusBar.getText());
        assertEquals(LIGHT, colourAt(gui, 4, 4));
        assertEquals(BOARD, colourAt(gui, 4, 6));
    }

    @Test
    void captureEnPassantAndCastlingUpdateTheBoard() throws Exception {
        click("New Game");
        play(gui, "e2-e4", "d7-d5", "e4-d5");
        // e4-d5 took a pawn, leaving 31 of the 32.
        assertEquals(31, gui.chess.numPieces());
        // e7-e5 steps past player 1's pawn on d5, which opens e6 for capture en passant.
        play(gui, "e7-e5", "d5-e6");
        assertEquals(' ', gui.chess.board[3][4]);   // the pawn taken en passant
        assertEquals(BOARD, colourAt(gui, 4, 3));
        // These moves empty f1 and g1 while player 2 makes waiting moves; e1-g1 then castles on
        // the king side and the rook lands on f1.
        play(gui, "g8-h6", "g1-f3", "a7-a6", "f1-c4", "a6-a5", "e1-g1");
        assertEquals('r', gui.chess.board[7][5]);
        assertEquals(' ', gui.chess.board[7][7]);
        assertEquals(LIGHT, colourAt(gui, 5, 7));
        // A space follows every move, and after player 2's move a line break starts the next
        // numbered turn.
        assertEquals("1. e2-e4 d7-d5 \n2. e4-d5 e7-e5 \n3. d5-e6 g8-h6 \n4. g1-f3 a7-a6 \n5. f1-c4 a6-a5 \n6. e1-g1 ",
                     gui.moveList.getText());
    }

    @Test
    void checkAndCheckmateShowInTheStatusBarsAndEndTheGame() throws Exception {
        click("New Game");
        // The queen on h5 checks the king on e8 along the diagonal that f7-f6 opened.
        play(gui, "e2-e4", "f7-f6", "d1-h5");
        assertEquals("Player 2 is in CHECK", gui.statusBar2.getText());
        click("New Game");
        // After d8-h4 player 1 has no legal move, so the a2-a3 drag below leaves the pawn on a2.
        play(gui, "f2-f3", "e7-e5", "g2-g4", "d8-h4");
        assertEquals("Game Over: Player 2 wins", gui.statusBar.getText());
        assertEquals("CHECKMATE", gui.statusBar2.getText());
        play(gui, "a2-a3");
        assertEquals('p', gui.chess.board[6][0]);
    }

    @Test
    void newGameSetsUpTheStartAgain() throws Exception {
        click("New Game");
        play(gui, "e2-e4");
        click("New Game");
        assertEquals("1. ", gui.moveList.getText());
        assertEquals("Player 1's turn to move", gui.statusBar.getText());
        assertEquals(LIGHT, colourAt(gui, 4, 6));
        assertEquals(BOARD, colourAt(gui, 4, 4));
    }

    @Test
    void undoTakesBackMovesOneByOne() throws Exception {
        click("New Game");
        play(gui, "e2-e4", "e7-e5");
        click("Undo Move");
        assertEquals("1. e2-e4 ", gui.moveList.getText());
        assertEquals("Player 2's turn to move", gui.statusBar.getText());
        assertEquals(DARK, colourAt(gui, 4, 1));
        click("Undo Move");
        click("Undo Move");
        assertEquals("1. ", gui.moveList.getText());
        assertEquals("Player 1's turn to move", gui.statusBar.getText());
        assertEquals(LIGHT, colourAt(gui, 4, 6));
    }

    @Test
    void saveAndLoadRoundTripAndTheAutosave(@TempDir Path dir) throws Exception {
        File autosave = new File("saves/~autosav.brd");
        // Deleted first, so the file read below can only be one written after the e2-e4 drag.
        autosave.delete();
        click("New Game");
        play(gui, "e2-e4");
        // A separate Chess reads the file, so this check does not depend on the GUI's own game.
        Chess autosaved = new Chess();
        autosaved.loadGame(autosave);
        assertEquals('p', autosaved.board[4][4]);
        assertEquals(2, autosaved.getPlayerTurn());

        File file = dir.resolve("game.brd").toFile();
        // Saved with player 2 to move after e2-e4; the two moves played after it must vanish on
        // load.
        choose("Save Game", file);
        play(gui, "e7-e5", "g1-f3");
        choose("Load Game", file);
        assertEquals("1. e2-e4 ", gui.moveList.getText());
        assertEquals("Player 2's turn to move", gui.statusBar.getText());
        assertEquals(LIGHT, colourAt(gui, 4, 4));
        // LIGHT on g1 (6, 7) shows the knight back home after the load.
        assertEquals(LIGHT, colourAt(gui, 6, 7));
        click("Undo Move");                         // the loaded game has no moves to take back
        assertEquals("1. e2-e4 ", gui.moveList.getText());
    }

    @Test
    void testingToolsShowValidMovesAndTheBoard() throws Exception {
        click("New Game");
        int height = ChessGame.window.getHeight();
        click("Show testing tools");
        // The tools add 159 pixels to the window height, and hiding them takes exactly that much
        // away again.
        assertEquals(height + 159, ChessGame.window.getHeight());
        assertTrue(gui.validMovesOutput.getText().contains("e2: e4 e3\n"));
        assertTrue(gui.boardOutput.getText().startsWith("8 R N B Q K B N R\n"));
        play(gui, "e2-e4");
        // After e2-e4 the list shows player 2's moves.
        assertTrue(gui.validMovesOutput.getText().contains("e7: e6 e5\n"));
        assertTrue(gui.boardOutput.getText().contains("4 . . . . p . . .\n"));
        click("Show testing tools");
        assertEquals(height, ChessGame.window.getHeight());
    }

    @Test
    @Order(2)
    void boardSizesAndTypesLoadTheirImages() throws Exception {
        click("New Game");
        click("50%");
        // 249 by 296 is the window at 50%; the colour checks that follow confirm that Board Type 3
        // and 200% still draw the start position.
        assertEquals(new Dimension(249, 296), ChessGame.window.getSize());
        click("Board Type 3");
        assertEquals(LIGHT, colourAt(gui, 0, 7));
        assertEquals(BOARD, colourAt(gui, 0, 5));
        click("200%");
        assertEquals(DARK, colourAt(gui, 7, 0));
        click("100%");
        click("Board Type 1");
        // Back to 100% and Board Type 1, so the window ends at the size main gave it.
        assertEquals(new Dimension(502, 441), ChessGame.window.getSize());
    }

    @Test
    void theAppletBuildsItsOwnBoardThatTakesAMove() throws Exception {
        // Saved so it can be put back, since item() looks up menu items on ChessGame.window.
        JMenuBar bar = ChessGame.window.getJMenuBar();
        // Building a second ChessGame gives it a ChessGUI and a Chess of its own, separate from
        // gui.
        ChessGUI board = onEdt(() -> (ChessGUI) new ChessGame().getContentPane());
        SwingUtilities.invokeAndWait(() -> ChessGame.window.setJMenuBar(bar)); // its board set its menus there
        assertNotSame(gui, board);
        play(board, "g1-f3");
        assertEquals('n', board.chess.board[5][5]);
        // Player 2 to move shows that the drag also ended the turn on that board.
        assertEquals(2, board.chess.getPlayerTurn());
    }

    // Drags pieces as the mouse would, each move given as from-to squares, e.g. "e2-e4".
    static void play(ChessGUI board, String... moves) throws Exception {
        // All three events of a move run in one invokeAndWait, so each drag finishes before the
        // next move starts.
        for (String move : moves)
            SwingUtilities.invokeAndWait(() -> {
                mouse(board, MouseEvent.MOUSE_PRESSED, move.charAt(0), move.charAt(1));
                mouse(board, MouseEvent.MOUSE_DRAGGED, move.charAt(3), move.charAt(4));
                mouse(board, MouseEvent.MOUSE_RELEASED, move.charAt(3), move.charAt(4));
            });
    }

    static void mouse(ChessGUI board, int id, char file, char rank) {
        // The press point is 5 pixels right of and below the square's top-left corner; file a is
        // column 0 and rank 8 is row 0, so e2 is column 4, row 6.
        int x = board.xDimension * (file - 'a') + board.xOffset + 5;
        int y = board.yDimension * ('8' - rank) + board.yOffset + 5;
        // dispatchEvent processes the event at once on the calling thread, here the event thread,
        // before play sends the next one.
        board.dispatchEvent(new MouseEvent(board, id, 0, MouseEvent.BUTTON1_DOWN_MASK, x, y, 1, false, MouseEvent.BUTTON1));
    }

    // The colour painted at the middle of a square, column x and row y.
    static int colourAt(ChessGUI board, int x, int y) throws Exception {
        // Paints the whole board into an off-screen image of its preferred size and reads one
        // pixel; the mask drops the top byte so the value compares with the RGB constants.
        return onEdt(() -> {
            Dimension size = board.getPreferredSize();
            BufferedImage image = new BufferedImage(size.width, size.height, BufferedImage.TYPE_INT_RGB);
            Graphics g = image.getGraphics();
            board.paint(g);
            g.dispose();
            return image.getRGB(board.xDimension * x + board.xOffset + board.xCenter,
                                board.yDimension * y + board.yOffset + board.yCenter) & 0xffffff;
        });
    }

    static void click(String label) throws Exception {
        SwingUtilities.invokeAndWait(() -> item(label).doClick());
    }

    // Clicks Save Game or Load Game and picks the file in the chooser it opens.
    static void choose(String label, File file) throws Exception {
        // Run with invokeLater because the chooser is modal, and doClick would not return until it
        // closes.
        FutureTask<Void> click = new FutureTask<>(() -> item(label).doClick(), null);
        SwingUtilities.invokeLater(click);
        JFileChooser chooser = null;
        // Polls every 100 ms, for up to ten seconds, for a showing dialog and takes its first
        // content component as the chooser.
        for (int i = 0; chooser == null && i < 100; i++) {
            Thread.sleep(100);
            for (Window window : Window.getWindows())
                if (window.isShowing() && window instanceof JDialog)
                    chooser = (JFileChooser) ((JDialog) window).getContentPane().getComponent(0);
        }
        JFileChooser shown = chooser;
        // Approving closes the dialog, which lets the pending doClick finish.
        SwingUtilities.invokeAndWait(() -> {
            shown.setSelectedFile(file);
            shown.approveSelection();
        });
        // Waits up to ten seconds for the menu action to end, so the save or load is complete
        // before the test goes on; an exception thrown by the action surfaces here.
        click.get(10, TimeUnit.SECONDS);
    }

    /**
     * Searches the items of every menu; the instanceof test skips separators and other components.
     */
    static JMenuItem item(String label) {
        JMenuBar bar = ChessGame.window.getJMenuBar();
        for (int m = 0; m < bar.getMenuCount(); m++)
            for (Component c : bar.getMenu(m).getMenuComponents())
                if (c instanceof JMenuItem && ((JMenuItem) c).getText().equals(label)) return (JMenuItem) c;
        throw new AssertionError("no menu item " + label);
    }

    /**
     * Runs the call on the event thread and returns its result; an exception from the call comes
     * back wrapped by task.get().
     */
    static <T> T onEdt(Callable<T> call) throws Exception {
        FutureTask<T> task = new FutureTask<>(call);
        SwingUtilities.invokeAndWait(task);
        return task.get();
    }
}
