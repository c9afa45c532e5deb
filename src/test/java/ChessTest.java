/*
 * Exercises Chess directly, without Swing, on hand-built positions. position() only overwrites the
 * board of a new game, so every test starts with player 1 to move, all four castling flags set and
 * no en passant column, whatever pieces it places. movePiece never checks whose turn it is, so the
 * tests move either side in any order.
 */
import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The rules that the drags rest on, on positions set up on Chess.board (row 0 first, '.' empty).
 */
class ChessTest {

    static Chess position(String... rows) {
        Chess chess = new Chess();
        // Each row string must have exactly 8 characters; '.' becomes ' '.
        for (int y = 0; y < 8; y++) chess.board[y] = rows[y].replace('.', ' ').toCharArray();
        return chess;
    }

    @Test
    void startingMovesAreThePawnStepsAndKnightJumps() {
        // Pawns on row 6 come before knights on row 7, and each pawn lists its farther target
        // first because targets are scanned from row 0.
        assertEquals("a2: a4 a3\nb2: b4 b3\nc2: c4 c3\nd2: d4 d3\ne2: e4 e3\nf2: f4 f3\ng2: g4 g3\nh2: h4 h3\n"
                     + "b1: a3 c3\ng1: f3 h3\n", new Chess().getAllValidMoves(1));
    }

    @Test
    void pinnedPiecesAndTheKingCannotLeaveTheKingInCheck() {
        Chess chess = position("K..RR...", "........", "........", "........",
                               "........", "........", "....r...", "....k...");
        // The e8 rook pins player 1's rook on e2 against the king on e1, and the d8 rook covers
        // d1.
        assertTrue(chess.isValidMove(4, 6, 4, 1, 1));     // along the pin
        assertFalse(chess.isValidMove(4, 6, 3, 6, 1));    // off the pin
        assertFalse(chess.isValidMove(4, 7, 3, 7, 1));    // onto an attacked square
        assertTrue(chess.isValidMove(4, 7, 5, 7, 1));
        assertFalse(chess.isValidMove(4, 6, 4, 0, 2));    // not the mover's piece
    }

    @Test
    void castlingIsRefusedThroughAttackOrAfterTheKingMoved(@TempDir Path dir) {
        Chess chess = position("....K...", "........", "........", "........",
                               "........", "........", "........", "r...k..r");
        chess.board[0][5] = 'R';                          // attacks f1, which the king crosses
        assertFalse(chess.isValidMove(4, 7, 6, 7, 1));
        // Queen-side castling is still allowed: the code is 2 and the rook moves from a1 to d1 (3,
        // 7).
        assertEquals(2, chess.movePiece(4, 7, 2, 7));
        assertEquals('r', chess.board[7][3]);
        chess.undoMove();
        // The king steps away and back, so the position matches the start but the castling flags
        // are gone, and they stay gone through save and load.
        chess.movePiece(4, 7, 3, 7);
        chess.movePiece(3, 7, 4, 7);
        assertFalse(chess.isValidMove(4, 7, 2, 7, 1));
        File file = dir.resolve("moved.brd").toFile();
        chess.saveGame(file);
        Chess loaded = new Chess();
        loaded.loadGame(file);
        assertFalse(loaded.isValidMove(4, 7, 2, 7, 1));
        // Two undos restore the snapshot taken before the king's first step, flags included.
        chess.undoMove();
        chess.undoMove();
        assertTrue(chess.isValidMove(4, 7, 2, 7, 1));
    }

    @Test
    void enPassantOnlyRightAfterTheTwoSquareStep(@TempDir Path dir) {
        Chess chess = position("....K...", "...P.P..", "........", "....p...",
                               "........", "........", "........", "....k...");
        // d7-d5 sets the en passant column to 3, and the save keeps it.
        chess.movePiece(3, 1, 3, 3);
        File file = dir.resolve("step.brd").toFile();
        chess.saveGame(file);
        Chess loaded = new Chess();
        loaded.loadGame(file);
        assertTrue(loaded.isValidMove(4, 3, 3, 2, 1));
        // Two moves in between end the chance.
        chess.movePiece(4, 7, 4, 6);
        chess.movePiece(4, 0, 4, 1);
        assertFalse(chess.isValidMove(4, 3, 3, 2, 1));
        chess.movePiece(5, 1, 5, 3);
        // f7-f5 opens a new chance; the capture returns code 5 and removes the pawn on f5 (5, 3).
        assertEquals(5, chess.movePiece(4, 3, 5, 2));
        assertEquals(' ', chess.board[3][5]);
    }

    @Test
    void promotionIsReportedAndWrittenInTheNotation() {
        Chess chess = position("....K...", "p.......", "........", "........",
                               "........", "........", ".......P", "....k...");
        // Code 1 reports player 1's pawn reaching row 0; the next two lines write the chosen
        // queen, as ChessGUI does.
        assertEquals(1, chess.movePiece(0, 1, 0, 0));
        chess.board[0][0] = 'q';
        chess.pawnPromotion = 'q';
        chess.endTurn();
        assertEquals("a7-a8=Q", chess.getMoveNotation(0, 1, 0, 0));
        // movePiece has cleared pawnPromotion, so player 2's promotion, code 4, is written without
        // a letter.
        assertEquals(4, chess.movePiece(7, 6, 7, 7));
        chess.endTurn();
        assertEquals("h2-h1", chess.getMoveNotation(7, 6, 7, 7));
        assertEquals("1. a7-a8=Q h2-h1 \n2. ", chess.getMoveList());
    }

    @Test
    void backRankMateUnlessTheKingHasASquare() {
        Chess chess = position("......K.", ".....PPP", "........", "........",
                               "........", "........", "........", "r...k...");
        // Rook a1-a8 mates the king on g8, which its own pawns box in; freeing h7 keeps the check
        // but gives the king a way out.
        chess.movePiece(0, 7, 0, 0);
        assertTrue(chess.isInCheckMate(2));
        chess.board[1][7] = ' ';
        assertTrue(chess.isInCheck(2));
        assertFalse(chess.isInCheckMate(2));
    }

    @Test
    void aFileThatIsNotASavedGameLeavesTheGameAsItWas(@TempDir Path dir) throws Exception {
        Chess chess = new Chess();
        chess.movePiece(4, 6, 4, 4);
        chess.endTurn();
        File file = dir.resolve("bad.brd").toFile();
        // Only three parts after splitting, so restore rejects the text for too few lines.
        Files.writeString(file.toPath(), "RNBQKBNR\nnot a board\n");
        chess.loadGame(file);
        // A missing file fails in readString and is caught the same way.
        chess.loadGame(dir.resolve("missing.brd").toFile());
        assertEquals('p', chess.board[4][4]);
        assertEquals(2, chess.getPlayerTurn());
        assertEquals("1. e2-e4 ", chess.getMoveList());
    }
}
