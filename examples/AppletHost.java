/*
 * Stands in for a browser's applet support: the applet gets its init() and start() calls before it
 * joins a frame, and pack() then sizes the frame from the applet's preferred size.
 */
import javax.swing.JFrame;

/**
 * Example host for the applet entry of ChessGame, since no applet viewer ships with Java 17. It
 * does the host's part and no more: creates the applet, calls init() and start(), and shows it in
 * a frame sized to the board. Run after the build:
 *   java -cp target/classes examples/AppletHost.java
 */
public class AppletHost {
    public static void main(String[] args) {
        ChessGame applet = new ChessGame();
        applet.init();
        applet.start();
        JFrame frame = new JFrame("JChess v1.02");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().add(applet);
        frame.pack();
        frame.setVisible(true);
    }
}
