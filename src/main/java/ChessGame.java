/*
 * Runs the chess board as a standalone fixed-size window sized by ChessGUI's windowX and windowY,
 * or as an applet whose content pane is a ChessGUI.
 */
import javax.swing.JApplet;
import javax.swing.JFrame;

public class ChessGame extends JApplet {
  static JFrame window = new JFrame();
  static ChessGUI chessGUI = new ChessGUI();

  public static void main(String[] args) {
    window.setSize(chessGUI.windowX, chessGUI.windowY);
    window.setTitle("JChess v1.02");
    window.setResizable(false);
    window.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
    window.getContentPane().add(chessGUI);
    window.show();
  }
  
  public ChessGame() {
	  // The applet builds its own ChessGUI rather than using the static one that main places in
	  // the window.
	  this.setContentPane(new ChessGUI());
  }
}
