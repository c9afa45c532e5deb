/*
 * Keeps the whole state of a chess game and answers the rule questions the GUI asks. A move is
 * first judged by isValidMove, which checks the piece's movement pattern and then tries the move
 * on the board to reject any that leaves the mover's king attacked. movePiece applies the move and
 * updates the castling and en passant rights, and endTurn then hands over the turn and writes the
 * notation. Every movePiece first stores a text snapshot from state(). undoMove, saveGame and
 * loadGame all read such snapshots back through restore().
 */
import java.io.File;
import java.io.IOException;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;

/**
 * The rules engine and game record behind ChessGUI. board is indexed [row][column]; ' ' is an
 * empty square. Player 1 owns the lowercase pieces, starts on rows 6-7 and moves up the board;
 * player 2 owns the uppercase pieces on rows 0-1. Methods take column x then row y, except
 * pieceOwner(row, column).
 */
class Chess
{
    char[][] board = new char[8][8];
    char pawnPromotion = ' ';   // lowercase letter of the piece chosen on promotion, set by ChessGUI

    /**
     * Set by newGame, restore and endTurn; movePiece leaves it alone, so the turn changes only
     * when endTurn is called.
     */
    private int playerTurn;
    /**
     * Counts full turns from 1 and rises when player 2 ends a turn.
     */
    private int turnNumber;
    // Player 1 queen side, king side, then player 2's: neither the king nor that rook has moved.
    private boolean[] castling = new boolean[4];
    private int enPassantColumn;    // column of the pawn that has just made a two-square step, or -1
    private String moveList;
    /**
     * The squares of the latest movePiece as {x1, y1, x2, y2}, which endTurn turns into notation.
     */
    private int[] lastMove = new int[4];
    private ArrayList<String> history = new ArrayList<String>(); // the state before each move, for undo

    public Chess() {
        newGame();
    }

    public void newGame() {
        // Row 0 is player 2's back rank, so the uppercase pieces start at the top.
        String[] rows = {"RNBQKBNR", "PPPPPPPP", "        ", "        ",
                         "        ", "        ", "pppppppp", "rnbqkbnr"};
        for (int y = 0; y < 8; y++) board[y] = rows[y].toCharArray();
        playerTurn = 1;
        turnNumber = 1;
        Arrays.fill(castling, true);
        enPassantColumn = -1;
        moveList = "1. ";
        // Clearing history stops undoMove from reaching into the previous game.
        history.clear();
    }

    public void initializeSavesFolder() {
        new File("saves").mkdir(); // does nothing when the folder is already there
    }

    public int numPieces() {
        int count = 0;
        for (char[] row : board)
            for (char square : row)
                if (square != ' ') count++;
        return count;
    }

    /**
     * Any character that is not lowercase, an empty square included, counts as player 2, so
     * callers test for ' ' first, as isPlayerPiece and isEnemyPiece do.
     */
    public int pieceOwner(int row, int column) {
        return Character.isLowerCase(board[row][column]) ? 1 : 2;
    }

    public int getPlayerTurn() { return playerTurn; }
    /**
     * 3 - player swaps 1 and 2.
     */
    public int getOtherPlayer() { return 3 - playerTurn; }
    public int getTurnNumber() { return turnNumber; }
    public String getMoveList() { return moveList; }

    public boolean isPlayerPiece(int x, int y, int player) {
        return board[y][x] != ' ' && pieceOwner(y, x) == player;
    }

    public boolean isEnemyPiece(int x, int y, int player) {
        return board[y][x] != ' ' && pieceOwner(y, x) != player;
    }

    /**
     * All coordinates must be 0-7. A target holding the mover's own piece fails at once, and so
     * does the source square itself.
     */
    public boolean isValidMove(int x1, int y1, int x2, int y2, int player) {
        if (!isPlayerPiece(x1, y1, player) || isPlayerPiece(x2, y2, player)) return false;
        char type = Character.toLowerCase(board[y1][x1]);
        int dx = x2 - x1, dy = y2 - y1;
        // Player 1 moves toward row 0, so a step forward lowers y.
        int forward = player == 1 ? -1 : 1;
        boolean ok;
        // Because && binds tighter than ||, the straight case means one step, or two steps from
        // the home row over an empty middle square; player 1's pawn on e2 (4, 6) may reach row 5,
        // or row 4 when row 5 is empty. In the en passant case, a pawn on e5 (4, 3) may take
        // toward d6 (3, 2) when enPassantColumn is 3 and d5 holds 'P'.
        if (type == 'p' && dx == 0) {
            ok = board[y2][x2] == ' ' && (dy == forward || dy == 2 * forward
                 && y1 == (player == 1 ? 6 : 1) && board[y1 + forward][x1] == ' ');
        } else if (type == 'p') {
            // Diagonal: a capture, or en passant beside the pawn that has just stepped two squares.
            ok = Math.abs(dx) == 1 && dy == forward && (board[y2][x2] != ' ' || x2 == enPassantColumn
                 && y1 == (player == 1 ? 3 : 4) && board[y1][x2] == (player == 1 ? 'P' : 'p'));
        } else if (type == 'k' && Math.abs(dx) == 2 && dy == 0) {
            // Any two-column sideways king move is sent here; canCastle also demands that the king
            // stand on its home square in column 4.
            ok = canCastle(x1, y1, x2, player);
        } else {
            // Ownership of the target was settled above, so only the attack pattern of the piece
            // remains to be checked.
            ok = attacks(x1, y1, x2, y2);
        }
        // The trial runs last, and only for moves of a valid shape, because it plays makeMove on
        // the real board.
        return ok && !leavesKingInCheck(x1, y1, x2, y2, player);
    }

    /**
     * Tries all 64 targets; an empty square or an enemy piece at (x, y) yields false because
     * isValidMove rejects it.
     */
    public boolean hasValidMoves(int x, int y, int player) {
        for (int y2 = 0; y2 < 8; y2++)
            for (int x2 = 0; x2 < 8; x2++)
                if (isValidMove(x, y, x2, y2, player)) return true;
        return false;
    }

    /**
     * Returns 2 for castling, 5 for en passant, 1 when player 1's pawn reaches row 0 and 4 when
     * player 2's reaches row 7 (ChessGUI then writes the chosen piece), else 0.
     */
    public int movePiece(int x1, int y1, int x2, int y2) {
        // The snapshot is taken before any change, so undoMove returns to this exact position,
        // turn and move list. The move itself is not checked for legality here.
        history.add(state());
        lastMove = new int[] {x1, y1, x2, y2};
        // Cleared so that a promotion letter from an earlier move never reaches this move's
        // notation.
        pawnPromotion = ' ';
        // Type and owner are read before makeMove empties the source square.
        char type = Character.toLowerCase(board[y1][x1]);
        int owner = pieceOwner(y1, x1);
        int code = makeMove(x1, y1, x2, y2);
        if (type == 'p' && (y2 == 0 || y2 == 7)) code = owner == 1 ? 1 : 4;
        // A king move ends both rights of its owner: indices 0-1 for player 1 and 2-3 for player
        // 2.
        if (type == 'k') castling[2 * owner - 2] = castling[2 * owner - 1] = false;
        // Both squares are checked: a rook leaving its corner, or any piece landing on a corner
        // and so taking the rook there, ends castling on that side.
        loseCastling(x1, y1);
        loseCastling(x2, y2);
        // The chance lasts one move, since every other move resets the column to -1.
        enPassantColumn = type == 'p' && Math.abs(y2 - y1) == 2 ? x2 : -1;
        return code;
    }

    /**
     * The notation reads lastMove and pawnPromotion, so both must be set before this call. After
     * player 2's move a line break and the next number begin a new line: e2-e4 then e7-e5 gives 1.
     * e2-e4 e7-e5, a line break, then 2.
     */
    public void endTurn() {
        if (playerTurn == 2) turnNumber++;
        playerTurn = getOtherPlayer();
        moveList += getMoveNotation(lastMove[0], lastMove[1], lastMove[2], lastMove[3]) + " "
                    + (playerTurn == 1 ? "\n" + turnNumber + ". " : "");
    }

    /**
     * For example, (0, 1) to (0, 0) with pawnPromotion 'q' gives a7-a8=Q.
     */
    public String getMoveNotation(int x1, int y1, int x2, int y2) {
        return square(x1, y1) + "-" + square(x2, y2)
               + (pawnPromotion == ' ' ? "" : "=" + Character.toUpperCase(pawnPromotion));
    }

    /**
     * Finds the player's king and asks whether the other side attacks its square; a board without
     * that king reports no check.
     */
    public boolean isInCheck(int player) {
        char king = player == 1 ? 'k' : 'K';
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                if (board[y][x] == king) return isAttacked(x, y, 3 - player);
        return false;
    }

    /**
     * Stalemate returns false because check is required first; otherwise every square is tried as
     * a source.
     */
    public boolean isInCheckMate(int player) {
        if (!isInCheck(player)) return false;
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++)
                if (hasValidMoves(x, y, player)) return false;
        return true;
    }

    // Checkmate leaves the mated player no legal move, so no piece can move until New Game, Load
    // Game or Undo Move changes the position.
    public void endGame() {
    }

    /**
     * Each snapshot holds the whole state, including whose turn it is, so one call takes back one
     * move by either player; with an empty history it does nothing.
     */
    public void undoMove() {
        if (!history.isEmpty()) restore(history.remove(history.size() - 1));
    }

    /**
     * A write failure is printed to standard error, not thrown.
     */
    public void saveGame(File file) {
        try {
            Files.writeString(file.toPath(), state());
        } catch (IOException e) {
            System.err.println("Cannot save " + file + ": " + e);
        }
    }

    /**
     * If restore throws, history is left unchanged, and so is the game. NumberFormatException from
     * a bad number is an IllegalArgumentException, so it is caught here too.
     */
    public void loadGame(File file) {
        try {
            restore(Files.readString(file.toPath()));
            history.clear();
        } catch (IOException | IllegalArgumentException e) {
            System.err.println("Cannot load " + file + ": " + e);
        }
    }

    /**
     * Rank numbers run from 8 down to 1 beside the rows; in the start position the first line is 8
     * R N B Q K B N R.
     */
    public String getBoard() {
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < 8; y++) {
            text.append(8 - y);
            for (int x = 0; x < 8; x++) text.append(' ').append(board[y][x] == ' ' ? '.' : board[y][x]);
            text.append('\n');
        }
        return text.append("  a b c d e f g h").toString();
    }

    /**
     * Sources and targets are both scanned from row 0, so player 1's lines list the farther rank
     * first, as in e2: e4 e3.
     */
    public String getAllValidMoves(int player) {
        StringBuilder text = new StringBuilder();
        for (int y = 0; y < 8; y++)
            for (int x = 0; x < 8; x++) {
                String moves = "";
                for (int y2 = 0; y2 < 8; y2++)
                    for (int x2 = 0; x2 < 8; x2++)
                        if (isValidMove(x, y, x2, y2, player)) moves += " " + square(x2, y2);
                if (!moves.isEmpty()) text.append(square(x, y)).append(':').append(moves).append('\n');
            }
        return text.toString();
    }

    /**
     * Column 0 is file a and row 0 is rank 8, so (4, 6) gives e2.
     */
    private static String square(int x, int y) {
        return "" + (char) ('a' + x) + (8 - y);
    }

    // Whether the piece at (x1, y1) attacks (x2, y2), whatever stands there.
    private boolean attacks(int x1, int y1, int x2, int y2) {
        int dx = x2 - x1, dy = y2 - y1, adx = Math.abs(dx), ady = Math.abs(dy);
        switch (Character.toLowerCase(board[y1][x1])) {
            // Pawns attack one diagonal step forward only, never straight ahead.
            case 'p': return adx == 1 && dy == (pieceOwner(y1, x1) == 1 ? -1 : 1);
            // adx * ady equals 2 only for steps of 1 and 2, which is the knight's jump.
            case 'n': return adx * ady == 2;
            case 'k': return Math.max(adx, ady) == 1;
            // Sliding pieces need the squares between to be empty; the target square itself is
            // never examined.
            case 'b': return adx == ady && pathClear(x1, y1, x2, y2);
            case 'r': return (dx == 0 || dy == 0) && pathClear(x1, y1, x2, y2);
            case 'q': return (adx == ady || dx == 0 || dy == 0) && pathClear(x1, y1, x2, y2);
        }
        // An empty source square ends here and attacks nothing.
        return false;
    }

    /**
     * Walks one step at a time from just past (x1, y1) until it reaches (x2, y2), testing only the
     * squares in between, so callers keep the two squares on one row, column or diagonal. Rook a1
     * to a4 tests a2 and a3.
     */
    private boolean pathClear(int x1, int y1, int x2, int y2) {
        int sx = Integer.signum(x2 - x1), sy = Integer.signum(y2 - y1);
        for (int x = x1 + sx, y = y1 + sy; x != x2 || y != y2; x += sx, y += sy)
            if (board[y][x] != ' ') return false;
        return true;
    }

    /**
     * Only the attack pattern counts, so an empty square can be attacked too; canCastle relies on
     * this for the square the king crosses.
     */
    private boolean isAttacked(int x, int y, int byPlayer) {
        for (int y1 = 0; y1 < 8; y1++)
            for (int x1 = 0; x1 < 8; x1++)
                if (isPlayerPiece(x1, y1, byPlayer) && attacks(x1, y1, x, y)) return true;
        return false;
    }

    // The king stands on its first square and moves two columns toward a rook that has not moved.
    private boolean canCastle(int x1, int y1, int x2, int player) {
        // side 1 is the king side (target column 6, rook in column 7) and side 0 is the queen side
        // (target column 2, rook in column 0); the flags are indexed 2 * player - 2 + side.
        int side = x2 == 6 ? 1 : 0;
        int rookX = 7 * side;
        if (!castling[2 * player - 2 + side] || x1 != 4 || y1 != (player == 1 ? 7 : 0)
            || board[y1][rookX] != (player == 1 ? 'r' : 'R')) return false;
        // Every square between king and rook must be empty: columns 1-3 on the queen side and 5-6
        // on the king side.
        for (int x = Math.min(rookX, x1) + 1; x < Math.max(rookX, x1); x++)
            if (board[y1][x] != ' ') return false;
        // The king may not start in check or cross an attacked square, which is column (4 + 2) / 2
        // = 3 on the queen side. The landing square is tested afterwards by leavesKingInCheck.
        return !isInCheck(player) && !isAttacked((x1 + x2) / 2, y1, 3 - player);
    }

    /**
     * The move runs through makeMove, so a castling rook and a pawn taken en passant count. The
     * saved rows are put back afterwards, and makeMove touches no field except board.
     */
    private boolean leavesKingInCheck(int x1, int y1, int x2, int y2, int player) {
        char[][] saved = new char[8][];
        for (int y = 0; y < 8; y++) saved[y] = board[y].clone();
        makeMove(x1, y1, x2, y2);
        boolean check = isInCheck(player);
        for (int y = 0; y < 8; y++) board[y] = saved[y];
        return check;
    }

    // Moves the piece on the board, with the rook of a castling and the pawn taken en passant.
    private int makeMove(int x1, int y1, int x2, int y2) {
        char piece = board[y1][x1];
        int code = 0;
        // A pawn moving sideways onto an empty square can only be taking en passant, so the pawn
        // beside it on the source row, board[y1][x2], is removed.
        if (Character.toLowerCase(piece) == 'p' && x1 != x2 && board[y2][x2] == ' ') {
            board[y1][x2] = ' ';
            code = 5;
        }
        if (Character.toLowerCase(piece) == 'k' && Math.abs(x2 - x1) == 2) {
            // The rook lands on the square the king crosses: e1-g1 moves the h1 rook to f1 (5, 7).
            int rookX = x2 == 6 ? 7 : 0;
            board[y1][(x1 + x2) / 2] = board[y1][rookX];
            board[y1][rookX] = ' ';
            code = 2;
        }
        board[y1][x1] = ' ';
        board[y2][x2] = piece;
        return code;
    }

    // A move from or onto a corner ends castling on that side.
    private void loseCastling(int x, int y) {
        // x / 7 maps column 0 to 0 and column 7 to 1, so a1 clears index 0, h1 index 1, a8 index 2
        // and h8 index 3.
        if ((x == 0 || x == 7) && (y == 0 || y == 7)) castling[(y == 7 ? 0 : 2) + x / 7] = false;
    }

    // The whole game state as text: the board rows ('.' for empty), player to move, turn number,
    // castling chances, en passant column, then the move list.
    private String state() {
        StringBuilder text = new StringBuilder();
        for (char[] row : board) text.append(new String(row).replace(' ', '.')).append('\n');
        text.append(playerTurn).append('\n').append(turnNumber).append('\n');
        for (boolean chance : castling) text.append(chance ? '1' : '0');
        // The move list goes last because it contains its own line breaks.
        return text.append('\n').append(enPassantColumn).append('\n').append(moveList).toString();
    }

    // Throws IllegalArgumentException, leaving the game as it was, when the text is not a state.
    private void restore(String text) {
        // The limit of 13 keeps the whole move list, line breaks and all, in lines[12].
        String[] lines = text.split("\n", 13);
        if (lines.length < 13) throw new IllegalArgumentException("not a saved game: too few lines");
        for (int y = 0; y < 8; y++)
            if (!lines[y].matches("[.prnbqkPRNBQK]{8}"))
                throw new IllegalArgumentException("not a saved game: bad board row " + (y + 1));
        // parseInt throws NumberFormatException, an IllegalArgumentException, on text that is not
        // a number, before any field has changed.
        int player = Integer.parseInt(lines[8]);
        int turn = Integer.parseInt(lines[9]);
        int column = Integer.parseInt(lines[11]);
        if (player < 1 || player > 2 || turn < 1 || column < -1 || column > 7 || !lines[10].matches("[01]{4}"))
            throw new IllegalArgumentException("not a saved game: bad player, turn, castling or en passant");
        // history is not touched here: undoMove has already removed the snapshot it restores, and
        // loadGame clears the list itself.
        for (int y = 0; y < 8; y++) board[y] = lines[y].replace('.', ' ').toCharArray();
        playerTurn = player;
        turnNumber = turn;
        for (int i = 0; i < 4; i++) castling[i] = lines[10].charAt(i) == '1';
        enPassantColumn = column;
        moveList = lines[12];
    }
}
