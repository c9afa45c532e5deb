/*
 * Nothing here checks the values: the constructor stores the icon and the coordinates as given,
 * and any position, on or off the board, is kept.
 */
import javax.swing.ImageIcon;

/**
 * One sprite on the board: an image and the pixel position of its top left corner. ChessGUI
 * reads and moves x and y directly.
 */
class Piece
{
  ImageIcon image;
  int x;
  int y;

  public Piece(ImageIcon image, int x, int y)
  {
	  this.image = image;
	  this.x = x;
	  this.y = y;
  }

  // Used on pawn promotion: the sprite keeps its place and shows the new piece.
  public void swapImage(ImageIcon image)
  {
	  this.image = image;
  }
}
