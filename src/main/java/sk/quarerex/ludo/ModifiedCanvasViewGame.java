/*
 * Draws an interactive Ludo board for two or four players and reports which offered move the user
 * taps. Once the view knows its size, it scales every paint and piece image to the shorter side.
 * Each frame then draws the board, the highlights for the offered movements, and the pieces and
 * dice taken from the game state. Drawing the movements sets the flags that touch handling reads,
 * so a tap only counts after a frame has shown that kind of move. Callers supply the state, the
 * movements, the local player name and a listener through the setters before the next draw.
 */
package sk.quarerex.ludo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Paint.Style;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Shader.TileMode;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

public class ModifiedCanvasViewGame extends View {

	private Paint paintBack;
	private Paint paintDraw;
	private Paint paintFill;
	private Paint paintOnTurn;
	/**
	 * Full view size in pixels, used for the background, and compared in drawWinner to tell
	 * portrait from landscape.
	 */
	private int width;
	private int height;
	/**
	 * Piece images, 30 by 43 units, with the centre of the base circle 15 units in from the left
	 * and 28 units down, which is why they are drawn offset by those amounts.
	 */
	private Bitmap bitmapRedPiece;
	private Bitmap bitmapBluePiece;
	private Bitmap bitmapGreenPiece;
	private Bitmap bitmapYelowPiece;
	/**
	 * Round 30-unit tiles that colour each player's start field, yard fields and home fields.
	 */
	private Bitmap bitmapRedPosition;
	private Bitmap bitmapBluePosition;
	private Bitmap bitmapGreenPosition;
	private Bitmap bitmapYelowPosition;
	private Bitmap bitmapFire;
	private Bitmap bitmapBlackHole;
	/**
	 * Length of the shorter view side. Every layout value is written in units of a 450-wide board
	 * and scaled as n*dimension/450 with integer division, so a dimension of 1080 turns 15 units
	 * into 36 pixels.
	 */
	private int dimension;
	private LudoState state;
	/**
	 * Moves offered to the local player, read in both onDraw and onTouchEvent; it may be null
	 * until setMovements is called.
	 */
	private List<LudoMovement> movements;
	/**
	 * Local player name; a player counts as local when the name equals it or starts with it plus a
	 * space, so "Ann" matches "Ann 2" but not "Anna".
	 */
	private String me;
	private MoveListener moveListener;
	
	public List<LudoMovement> getMovements() {
		return movements;
	}

	/**
	 * Set by drawMovements when a movement of that kind is on screen, and cleared by onTouchEvent
	 * just before the chosen movement goes to the listener, so one tap reports one movement.
	 */
	private boolean moveMovement,throwDiceMovement,positionBlackHoleMovement,selectBlackHoleMovement;
	
	/**
	 * Top-left corner of the local player's dice in pixels, set while drawing a throwDice movement
	 * and used for the dice hit test.
	 */
	private Dimension diceLocation;

	
	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// Only presses are handled, and only while some kind of movement is armed; anything else
		// goes to the default View handling.
		if (moveMovement || throwDiceMovement || positionBlackHoleMovement || selectBlackHoleMovement) {
			if (event.getAction() == MotionEvent.ACTION_DOWN) {
				if (throwDiceMovement) {
					// The hit box runs from 5 units before to 45 units past the dice corner, a
					// little larger than the 40-unit dice face; with dimension 450 it is a
					// 50-pixel square.
					if (event.getX() >= diceLocation.width - 5*dimension/450
							&& event.getX() <= diceLocation.width + 45*dimension/450
							&& event.getY() >= diceLocation.height - 5*dimension/450
							&& event.getY() <= diceLocation.height + 45*dimension/450) {
						// The flag is cleared even if the list holds no throwDice movement first,
						// in which case the press falls through to the default handling.
						throwDiceMovement = false;
						if (!movements.isEmpty()) {
							if (movements.get(0).getAction() == Action.throwDice) {
								if (moveListener != null) {
									moveListener.onMove(movements.get(0));
								}
								return true;
							}
						}
						return super.onTouchEvent(event);
					}
				}
				if (moveMovement) {
					for (LudoMovement movement : movements){
						Dimension tmp = getLocation(movement.getFrom());
						// A tap hits a piece when it falls within 25 units of the centre of the
						// movement's start field; the first listed movement that matches wins.
						if (Math.pow(event.getX() - tmp.width, 2) + Math.pow(event.getY() - tmp.height, 2) <= Math.pow(dimension*25/450.0, 2)) {
							moveMovement = false;
							if (moveListener != null) {
								moveListener.onMove(movement);
							}
							return true;
						}
					}
				}
				if (selectBlackHoleMovement) {
					for (LudoMovement movement : movements){
						Dimension tmp = getLocation(movement.getFrom());
						if (Math.pow(event.getX() - tmp.width, 2) + Math.pow(event.getY() - tmp.height, 2) <= Math.pow(dimension*25/450.0, 2)) {
							selectBlackHoleMovement = false;
							if (moveListener != null) {
								moveListener.onMove(movement);
							}
							return true;
						}
					}
				}
				if (positionBlackHoleMovement) {
					for (LudoMovement movement : movements){
						// Moves that place the black hole are hit-tested at their target field,
						// unlike the others, which use the start field.
						Dimension tmp = getLocation(movement.getTo());
						if (Math.pow(event.getX() - tmp.width, 2) + Math.pow(event.getY() - tmp.height, 2) <= Math.pow(dimension*25/450.0, 2)) {
							positionBlackHoleMovement = false;
							if (moveListener != null) {
								moveListener.onMove(movement);
							}
							return true;
						}
					}
				}
			}
		}
		return super.onTouchEvent(event);
	}

	public ModifiedCanvasViewGame(Context context, AttributeSet attrs,
			int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}

	public ModifiedCanvasViewGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public ModifiedCanvasViewGame(Context context) {
		super(context);
		setFocusable(true);
	}

	@Override
	protected void onSizeChanged(int screenWidth, int screenHeight, int oldWidth,
			int oldHeight) {
		super.onSizeChanged(screenWidth, screenHeight, oldWidth, oldHeight);
		// Paints and bitmaps depend only on dimension, so they are rebuilt only when the size
		// really changes.
		if (oldHeight != screenHeight || oldWidth != screenWidth) {
			width = screenWidth;
			height = screenHeight;
			dimension = Math.min(screenWidth, screenHeight);
			paintBack = new Paint();
			// Green radial background centred at 40% of the width and height, with its radius set
			// to 60% of the longer side.
			Shader shader = new RadialGradient(width * 0.4f, height * 0.4f,
					(int) (Math.max(screenWidth, screenHeight) * 0.6),
					Color.parseColor("#007700"), Color.parseColor("#003300"),
					TileMode.CLAMP);
			paintBack.setShader(shader);

			paintDraw = new Paint();
			paintDraw.setColor(Color.BLACK);
			paintDraw.setStyle(Style.STROKE);
			paintDraw.setStrokeWidth(0.005f * dimension);
			paintDraw.setAntiAlias(true);

			paintFill = new Paint();
			paintFill.setColor(Color.BLACK);
			paintFill.setStyle(Style.FILL);
			paintFill.setTextSize(dimension * 0.05f);
			paintFill.setAntiAlias(true);

			// The radius is 15 units, so each round bitmap is 30 units square and fills one board
			// field.
			int radius = 15*dimension/450;
			bitmapBlackHole = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			Canvas canvas = new Canvas(bitmapBlackHole);
			shader = new RadialGradient(radius, radius, radius, Color.BLACK,
					0xffaaaaaa, TileMode.CLAMP);
			Paint paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, radius, radius, paint);

			bitmapFire = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapFire);
			// The fire glow is centred two thirds of the way down the bitmap and painted as a
			// 9-unit circle.
			shader = new RadialGradient(radius, radius*6/9, radius*4/7,
					0xff55ffff,
					0xff005555, TileMode.CLAMP);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, radius, 9*dimension/450, paint);
			
			bitmapBluePosition = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapBluePosition);
			shader = new RadialGradient(radius, radius, radius,
					0xff0000ff,
					0xff0000cc, TileMode.CLAMP);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, radius, radius, paint);
			
			bitmapGreenPosition = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapGreenPosition);
			shader = new RadialGradient(radius, radius, radius,
					0xff00ff00,
					0xff00cc00, TileMode.CLAMP);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, radius, radius, paint);
			
			bitmapRedPosition = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapRedPosition);
			shader = new RadialGradient(radius, radius, radius,
					0xffff0000,
					0xffcc0000, TileMode.CLAMP);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, radius, radius, paint);
			
			bitmapYelowPosition = Bitmap.createBitmap(radius * 2, radius * 2,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapYelowPosition);
			shader = new RadialGradient(radius, radius, radius,
					0xffffff00,
					0xffcccc00, TileMode.CLAMP);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, radius, radius, paint);
			
			// Each piece is a base circle of radius 12 at y 28, a triangle from the base up to y
			// 8, and a head circle at y 8, all sharing one horizontal mirrored gradient.
			bitmapBluePiece = Bitmap.createBitmap(radius * 2, 43*dimension/450,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapBluePiece);
			shader = new LinearGradient(3*dimension/450, 0, 15*dimension/450, 0,
					0xff000077,
					0xff0000ff, TileMode.MIRROR);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, 28*dimension/450, 12*dimension/450, paint);
			Path path = new Path();
	        path.moveTo(3*dimension/450, 28*dimension/450); 
	        path.lineTo(27*dimension/450, 28*dimension/450);      
	        path.lineTo(15*dimension/450, 8*dimension/450); 
	        path.lineTo(3*dimension/450, 28*dimension/450); 
	        path.close();
	        canvas.drawPath(path, paint);
			// The head gets its own radial gradient, centred 5 units from the top so it shades
			// like a ball.
			shader = new RadialGradient(radius, 5*dimension/450, 5*dimension/450,
					0xff0000ff,
					0xff000077, TileMode.CLAMP);
			paint.setShader(shader);
			canvas.drawCircle(radius, 8*dimension/450, 8*dimension/450, paint);
			
			bitmapYelowPiece = Bitmap.createBitmap(radius * 2, 43*dimension/450,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapYelowPiece);
			shader = new LinearGradient(3*dimension/450, 0, 15*dimension/450, 0,
					0xff777700,
					0xffffff00, TileMode.MIRROR);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, 28*dimension/450, 12*dimension/450, paint);
			path = new Path();
	        path.moveTo(3*dimension/450, 28*dimension/450); 
	        path.lineTo(27*dimension/450, 28*dimension/450);      
	        path.lineTo(15*dimension/450, 8*dimension/450); 
	        path.lineTo(3*dimension/450, 28*dimension/450); 
	        path.close();
	        canvas.drawPath(path, paint);
			shader = new RadialGradient(radius, 5*dimension/450, 5*dimension/450,
					0xffffff00,
					0xff777700, TileMode.CLAMP);
			paint.setShader(shader);
			canvas.drawCircle(radius, 8*dimension/450, 8*dimension/450, paint);
			
			bitmapRedPiece = Bitmap.createBitmap(radius * 2, 43*dimension/450,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapRedPiece);
			shader = new LinearGradient(3*dimension/450, 0, 15*dimension/450, 0,
					0xff770000,
					0xffff0000, TileMode.MIRROR);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, 28*dimension/450, 12*dimension/450, paint);
			path = new Path();
	        path.moveTo(3*dimension/450, 28*dimension/450); 
	        path.lineTo(27*dimension/450, 28*dimension/450);      
	        path.lineTo(15*dimension/450, 8*dimension/450); 
	        path.lineTo(3*dimension/450, 28*dimension/450); 
	        path.close();
	        canvas.drawPath(path, paint);
			shader = new RadialGradient(radius, 5*dimension/450, 5*dimension/450,
					0xffff0000,
					0xff770000, TileMode.CLAMP);
			paint.setShader(shader);
			canvas.drawCircle(radius, 8*dimension/450, 8*dimension/450, paint);
			
			bitmapGreenPiece = Bitmap.createBitmap(radius * 2, 43*dimension/450,
					Bitmap.Config.ARGB_8888);
			canvas = new Canvas(bitmapGreenPiece);
			shader = new LinearGradient(3*dimension/450, 0, 15*dimension/450, 0,
					0xff007700,
					0xff00ff00, TileMode.MIRROR);
			paint = new Paint();
			paint.setDither(true);
			paint.setAntiAlias(true);
			paint.setShader(shader);
			canvas.drawCircle(radius, 28*dimension/450, 12*dimension/450, paint);
			path = new Path();
	        path.moveTo(3*dimension/450, 28*dimension/450); 
	        path.lineTo(27*dimension/450, 28*dimension/450);      
	        path.lineTo(15*dimension/450, 8*dimension/450); 
	        path.lineTo(3*dimension/450, 28*dimension/450); 
	        path.close();
	        canvas.drawPath(path, paint);
			shader = new RadialGradient(radius, 5*dimension/450, 5*dimension/450,
					0xff00ff00,
					0xff007700, TileMode.CLAMP);
			paint.setShader(shader);
			canvas.drawCircle(radius, 8*dimension/450, 8*dimension/450, paint);

			paintOnTurn = new Paint();
			// The highlight gradient spans the whole board square, so every player's corner gets a
			// different part of it.
			shader = new RadialGradient(0.5f * dimension, 0.5f * dimension,
					dimension, Color.parseColor("#777777"),
					Color.parseColor("#333333"), Shader.TileMode.CLAMP);
			paintOnTurn.setShader(shader);
			paintOnTurn.setStyle(Style.FILL);
			paintOnTurn.setAntiAlias(true);
			paintOnTurn.setTextSize(dimension * 0.05f);
			
			// Requests a redraw at the new scale.
			invalidate();
		}
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// The order is background, turn highlight, board, movement highlights, then the state, so
		// pieces and dice are painted over the highlights.
		canvas.drawRect(0, 0, width, height, paintBack);
		if(state != null){
			drawOnTurn(canvas);
		}
		drawDesk(canvas);
		if(movements != null){
			drawMovements(canvas);
		}
		if(state != null){
			drawState(canvas);
		}
	}
	
	/**
	 * Paints a rounded 150-unit square behind the corner of the player whose name equals the
	 * state's on-turn name.
	 */
	private void drawOnTurn(Canvas canvas) {
		for(int i = 0; i < state.getPlayers().size(); i++){
			if (state.getPlayers().get(i).getName().equals(state.getOnTurn())) {
				int posX = 0;
				int posY = 0;
				// With fewer than three players the two players sit in opposite corners, index 0
				// bottom-left and index 1 top-right; with more, indexes 0 to 3 go bottom-left,
				// top-left, top-right, bottom-right.
				if(state.getPlayers().size() < 3){
					if(i == 0){
						posX = 5*dimension/450;
						posY = 300*dimension/450;
					}else if(i == 1){
						posX = 300*dimension/450;
						posY = 5*dimension/450;
					}
				}else{
					if(i == 0){
						posX = 5*dimension/450;
						posY = 300*dimension/450;
					}else if(i == 1){
						posX = 5*dimension/450;
						posY = 5*dimension/450;
					}else if(i == 2){
						posX = 300*dimension/450;
						posY = 5*dimension/450;
					}else if(i == 3){
						posX = 300*dimension/450;
						posY = 300*dimension/450;
					}
				}
				// Any index not matched above keeps posX and posY at 0, so its square lands in the
				// top-left corner.
				canvas.drawRoundRect(new RectF(posX, posY, posX + 150*dimension/450, posY + 150*dimension/450), 10*dimension/450, 10*dimension/450,
						paintOnTurn);
			}
		}
	}

	/**
	 * Goes through every offered movement, draws a magenta highlight for its kind and arms the
	 * matching touch flag; paintDraw is reset to black after each highlight because drawDesk and
	 * drawDice use it as the black outline paint.
	 */
	private void drawMovements(Canvas canvas) {
		for (int k = 0; k < movements.size(); k++) {
			LudoMovement movement = movements.get(k);
			if (movement.getAction() == Action.throwDice) {
				throwDiceMovement = true;
				paintDraw.setColor(0xffff00ff);
				// The index of the on-turn player is looked up only when that player is the local
				// one, so the dice frame goes around the local player's own dice.
				int i = 0;
				for (LudoPlayer player : state.getPlayers()) {
					if (player.getName().equals(state.getOnTurn())) {
						if(player.getName().equals(me)
								|| player.getName().startsWith(me + " ")){
							diceLocation = getDiceLocation(i, state.getPlayers().size());
							break;
						}
					}
					i++;
				}
				// The frame starts 0.005*dimension outside the 40-unit dice face and reaches
				// 0.01*dimension past its far edge.
				canvas.drawRect((int)(diceLocation.width - dimension*0.005), (int)(diceLocation.height - dimension*0.005),
						(int)(diceLocation.width + 40*dimension/450 + dimension*0.01), (int)(diceLocation.height + 40*dimension/450 + dimension*0.01), paintDraw);
				paintDraw.setColor(Color.BLACK);
			}
			// doNothing and moveFromBlackHole movements need no tap; they are passed to the
			// listener straight from drawing.
			if(movement.getAction() == Action.doNothing){
				if(moveListener != null){
					moveListener.onMove(movement);
				}
			}
			if (movement.getAction() == Action.move) {
				Dimension start = getLocation(movement.getFrom());
				Dimension end = getLocation(movement.getTo());
				paintDraw.setColor(0xffff00ff);
				// The ring sits half a stroke outside the 15-unit field circle, and the line shows
				// where the piece will land.
				canvas.drawCircle(start.width, start.height, (int)(15*dimension/450 + dimension*0.005), paintDraw);
				canvas.drawLine(start.width, start.height, end.width, end.height, paintDraw);
				moveMovement = true;
				paintDraw.setColor(Color.BLACK);
			}
			if(movement.getAction() == Action.moveFromBlackHole){
				System.out.println("moveFromBlackHole");
				if(moveListener != null){
					moveListener.onMove(movement);
				}
			}
			if (movement.getAction() == Action.selectBlackHole) {
				// The highlight marks the field where the black hole is now, taken from the state
				// rather than from the movement.
				Dimension start = getLocation(state.getBlackHoleAt());
				paintDraw.setColor(0xffff00ff);
				canvas.drawCircle(start.width, start.height, (int)(15*dimension/450 + dimension*0.005), paintDraw);
				paintDraw.setColor(Color.BLACK);
				selectBlackHoleMovement = true;
			}
			if (movement.getAction() == Action.positionBlackHole) {
				System.out.println("positionBlackHoleMovement");
				paintDraw.setColor(0xffff00ff);
				Dimension start = getLocation(movement.getTo());
				canvas.drawCircle(start.width, start.height, (int)(15*dimension/450 + dimension*0.005), paintDraw);
				paintDraw.setColor(Color.BLACK);
				positionBlackHoleMovement = true;
			}
		}
	}

	private void drawState(Canvas canvas) {
		// A negative fireAt means no fire lies on the board.
		int fireAt = state.getFireAt();
		if(fireAt >= 0){
			if(bitmapFire != null){
				Dimension coordinates = getLocation(fireAt);
				// The small black oval under the fire image acts as its shadow on the field.
				canvas.drawOval(new RectF(coordinates.width-6*dimension/450, coordinates.height-2*dimension/450, coordinates.width+6*dimension/450, coordinates.height+2*dimension/450),
						paintFill);
				canvas.drawBitmap(bitmapFire, coordinates.width - 15*dimension/450, coordinates.height - 28*dimension/450, null);
			}
		}
		for (int i = 0; i < state.getPlayers().size(); i++) {
			
			LudoPlayer player = state.getPlayers().get(i);
			int[] pieces = player.getPieces();
				
			Bitmap bitmap = null;
			// Looked up before the piece loop, because the dice corner depends only on the
			// player's index and the player count.
			Dimension tmp = getDiceLocation(i, state.getPlayers().size());
			
			// Colours follow the same seating as drawOnTurn: red and green face each other with
			// two players, and red, yellow, green and blue go round with four.
			if(state.getPlayers().size() < 3){
				if(i == 0){
					bitmap = bitmapRedPiece;
				}else if(i == 1){
					bitmap = bitmapGreenPiece;
				}
			}else{
				if(i == 0){
					bitmap = bitmapRedPiece;
				}else if(i == 1){
					bitmap = bitmapYelowPiece;
				}else if(i == 2){
					bitmap = bitmapGreenPiece;
				}else if(i == 3){
					bitmap = bitmapBluePiece;
				}
			}

			// Black 13-unit discs drawn first act as shadows under the piece images; paintFill is
			// black here because drawDesk ends by setting it so.
			for(int j = 0; j < pieces.length; j++){
				Dimension coordinates = getLocation(pieces[j]);
				canvas.drawCircle(coordinates.width,
						coordinates.height, 13*dimension/450, paintFill);
			}
			// In a multiplayer game only a winning local player gets the banner; otherwise the
			// local player also sees the loser text.
			if(state.isMultiplayer()){
				if((player.getName().equals(me) || player.getName().startsWith(me + " ")) && player.isWinner()){
					if((player.getName().equals(me) || player.getName().startsWith(me + " ")) && player.isWinner()){
						drawWinner(player.isWinner(), canvas);
					}
				}
			}else{
				if(player.getName().equals(me) && (player.isWinner() || player.isLoser())){
					drawWinner(player.isWinner(), canvas);
				}
			}
			
			
			
			// Names use paintFill's text size of 0.05*dimension and are placed beside each
			// player's corner.
			Dimension d = getNameLocation(i, state.getPlayers().size());
			canvas.drawText(player.getName(), d.width, d.height, paintFill);

			for(int j = 0; j < pieces.length; j++){
				Dimension coordinates = getLocation(pieces[j]);
				
				// The -15 and -28 offsets put the centre of the piece's base circle on the field
				// centre.
				canvas.drawBitmap(bitmap, coordinates.width - 15*dimension/450,
						coordinates.height - 28*dimension/450, null);
				
				// Fire is drawn 7 units higher than the piece, over its head; the flags line up
				// with the pieces array by index.
				if(player.getPieceHasFire()[j]){
					canvas.drawBitmap(bitmapFire, coordinates.width - 15*dimension/450,
							coordinates.height - 35*dimension/450, null);
				}
			}
			if(player.getDice() != null){
				drawDice(tmp, player.getDice(), canvas);
			}
		}
	}

	/**
	 * Shows the winner or loser string at 0.2*dimension text size, below the board in portrait and
	 * to its right in landscape, then restores the old size so later text is unaffected.
	 */
	private void drawWinner(boolean isWinner, Canvas canvas) {
		String text = getResources().getString(
				isWinner ? R.string.winner : R.string.loser);
		float oldSize = paintFill.getTextSize();
		paintFill.setTextSize(0.2f * dimension);
		if (height > width) {
			canvas.drawText(text, 100*dimension/450, 570*dimension/450,
					paintFill);
		} else {
			canvas.drawText(text, 460*dimension/450, 250*dimension/450,
					paintFill);
		}
		paintFill.setTextSize(oldSize);
	}

	/**
	 * Returns the text baseline for each player's name using the same seating as drawOnTurn, or
	 * null for an index outside that seating.
	 */
	private Dimension getNameLocation(int i, int size) {
		Dimension result = null;
		if(size < 3){
			if(i == 0){
				result = new Dimension(20*dimension/450, 330*dimension/450);
			}else if(i == 1){
				result = new Dimension(370*dimension/450, 130*dimension/450);
			}
		}else{
			if(i == 0){
				result = new Dimension(10*dimension/450, 330*dimension/450);
			}else if(i == 1){
				result = new Dimension(10*dimension/450, 130*dimension/450);
			}else if(i == 2){
				result = new Dimension(370*dimension/450, 130*dimension/450);
			}else if(i == 3){
				result = new Dimension(370*dimension/450, 330*dimension/450);
			}
		}
		return result;
	}

	/**
	 * Returns the top-left corner of each player's dice, 105 or 305 units across and 25 or 385
	 * units down, following the corner seating.
	 */
	private Dimension getDiceLocation(int i, int size) {
		Dimension dimension = null;
		if(size < 3){
			if(i == 0){
				dimension = new Dimension((this.dimension)*105/450, 385*(this.dimension)/450);
			}else if(i == 1){
				dimension = new Dimension(305*(this.dimension)/450, 25*(this.dimension)/450);
			}
		}else{
			if(i == 0){
				dimension = new Dimension((this.dimension)*105/450, 385*(this.dimension)/450);
			}else if(i == 1){
				dimension = new Dimension(105*(this.dimension)/450, 25*(this.dimension)/450);
			}else if(i == 2){
				dimension = new Dimension(305*(this.dimension)/450, 25*(this.dimension)/450);
			}else if(i == 3){
				dimension = new Dimension(305*(this.dimension)/450, 385*(this.dimension)/450);
			}
		}
		return dimension;
	}

	/**
	 * Draws a white 40-unit face with a black outline, then adds the pips in groups chosen by the
	 * value's thresholds.
	 */
	private void drawDice(Dimension dimension, Integer value, Canvas canvas) {
		paintFill.setColor(Color.WHITE);
		canvas.drawRect(dimension.width, dimension.height, dimension.width + 40*this.dimension/450, dimension.height + 40*this.dimension/450, paintFill);
		paintFill.setColor(Color.BLACK);
		canvas.drawRect(dimension.width, dimension.height, dimension.width + 40*this.dimension/450, dimension.height + 40*this.dimension/450, paintDraw);
		
		// Odd values get the centre pip, pairs of corner pips come in above 1 and above 3, and the
		// two middle-side pips above 5; a value of 5 therefore shows the centre and all four
		// corners.
		if (value % 2 == 1) {
			canvas.drawCircle(dimension.width + 20*this.dimension/450,
					dimension.height + 20*this.dimension/450, 5*this.dimension/450, paintFill);
		}
		if (value > 1) {
			canvas.drawCircle(dimension.width + 9*this.dimension/450,
					dimension.height + 31*this.dimension/450, 5*this.dimension/450, paintFill);
			canvas.drawCircle(dimension.width + 31*this.dimension/450,
					dimension.height + 9*this.dimension/450, 5*this.dimension/450, paintFill);
		}
		if (value > 3) {
			canvas.drawCircle(dimension.width + 9*this.dimension/450,
					dimension.height + 9*this.dimension/450, 5*this.dimension/450, paintFill);
			canvas.drawCircle(dimension.width + 31*this.dimension/450,
					dimension.height + 31*this.dimension/450, 5*this.dimension/450, paintFill);
		}
		if (value > 5) {
			canvas.drawCircle(dimension.width + 9*this.dimension/450,
					dimension.height + 20*this.dimension/450, 5*this.dimension/450, paintFill);
			canvas.drawCircle(dimension.width + 31*this.dimension/450,
					dimension.height + 20*this.dimension/450, 5*this.dimension/450, paintFill);
		}
		
	}

	/**
	 * Draws the empty board: connecting lines, white track fields, coloured start, yard and home
	 * fields, the black hole, then outlines round all 40 track fields.
	 */
	private void drawDesk(Canvas canvas) {

		paintFill.setColor(Color.WHITE);
		Dimension d;
		Dimension prevD;
		// For player i this joins the field just before that player's start field (39 for i=1,
		// then 9, 19 and 29) to home field i*100+1, then chains home fields 2 to 4.
		for (int i = 1; i < 5; i++) {
			int index = i * 100;
			d = getLocation(index + 1);
			prevD = getLocation(10 * (i - 1) - 1 < 0 ? 39
					: 10 * (i - 1) - 1);
			canvas.drawLine(prevD.width, prevD.height, d.width, d.height,
					paintDraw);
			for (int j = 2; j < 5; j++) {
				Dimension tmpD = getLocation(index + j);
				canvas.drawLine(d.width, d.height, tmpD.width, tmpD.height,
						paintDraw);
				d = tmpD;
			}
		}

		// The track line runs from field to field and the white disc is drawn one field behind, so
		// the disc covers the line end under it.
		Dimension tmpD = getLocation(39);
		for (int i = 0; i < 40; i++) {
			// Start fields at multiples of 10 get only a spur to the next field; the main line
			// skips them and goes from the field before straight to the field after, and they are
			// not filled white here.
			if (i % 10 == 0) {
				prevD = getLocation(i);
				Dimension blackD = getLocation(i + 1);
				canvas.drawLine(prevD.width, prevD.height, blackD.width,
						blackD.height, paintDraw);
			} else {
				d = getLocation(i);
				canvas.drawLine(tmpD.width, tmpD.height, d.width, d.height,
						paintDraw);
				canvas.drawCircle(tmpD.width, tmpD.height, 15*dimension/450, paintFill);
				tmpD = d;
			}
		}
		// Field 39 gets its white disc here, as the loop never reaches it as a previous field.
		tmpD = getLocation(39);
		canvas.drawCircle(tmpD.width, tmpD.height, 15*dimension/450, paintFill);

		// Leaves paintFill black for drawState's shadows and names.
		paintFill.setColor(Color.BLACK);

		Bitmap position = null;
		// Player i's start field is 10*i, and its yard fields are -10*i-1 down to -10*i-4, each
		// tiled in that player's colour.
		for (int i = 0; i < 4; i++) {
			position = null;
			int top = 0;
			if(i == 0){
				position = bitmapRedPosition;
			}else if(i == 1){
				top = 10;
				position = bitmapYelowPosition;
			}else if(i == 2){
				top = 20;
				position = bitmapGreenPosition;
			}else if(i == 3){
				top = 30;
				position = bitmapBluePosition;
			}
			
			tmpD = getLocation(top);
			canvas.drawBitmap(position, tmpD.width-15*dimension/450, tmpD.height-15*dimension/450, null);
			for (int j = 1; j < 5; j++) {
				Dimension blackD = getLocation(-10 * i - j);
				if (blackD != null) {
					canvas.drawBitmap(position,
							blackD.width-15*dimension/450, blackD.height-15*dimension/450, null);
					canvas.drawCircle(blackD.width, blackD.height, 15*dimension/450, paintDraw);
				}
			}
		}
		// Home fields 101 to 104, 201 to 204 and so on get the colours of the first to fourth
		// players.
		for (int i = 1; i < 5; i++) {
			position = null;
			
			if(i == 1){
				position = bitmapRedPosition;
			}else if(i == 2){
				position = bitmapYelowPosition;
			}else if(i == 3){
				position = bitmapGreenPosition;
			}else if(i == 4){
				position = bitmapBluePosition;
			}
			
			for (int j = 1; j < 5; j++) {
				Dimension blackD = getLocation(100 * i + j);
				if (blackD != null) {
					canvas.drawBitmap(position, blackD.width-15*dimension/450, blackD.height-15*dimension/450, null);
					canvas.drawCircle(blackD.width, blackD.height, 15*dimension/450, paintDraw);
				}
			}
		}
		// The black hole is drawn after the coloured tiles so it covers the field it sits on.
		int blackHoleLocation = -1;
		if(state != null){
			blackHoleLocation = state.getBlackHoleAt();
			if(blackHoleLocation >= 0){
				if(bitmapBlackHole != null){
					Dimension blackHole = getLocation(blackHoleLocation);
					canvas.drawBitmap(bitmapBlackHole, blackHole.width-15*dimension/450, blackHole.height-15*dimension/450, null);
				}
			}
		}
		// Outlines go on last so every track field has a black ring, whatever was painted inside
		// it.
		for (int i = 0; i < 40; i++) {
			d = getLocation(i);
			canvas.drawCircle(d.width, d.height, 15*dimension/450, paintDraw);
		}
	}

	public LudoState getState() {
		return state;
	}

	public void setState(LudoState state) {
		this.state = state;
	}

	/**
	 * Shifts getL's board units by 15 so a field centre clears the board edge, then scales to
	 * pixels; field 0 at (150,420) becomes (165,435) units, which is (330,870) pixels when
	 * dimension is 900.
	 */
	private Dimension getLocation(int k) {
		Dimension result = getL(k);
		int charSize = 15;
		result.width = (result.width + charSize)*dimension/450;
		result.height = (result.height + charSize)*dimension/450;
		return result;
	}

	// board position of a field, in units of a 450 wide board
	private Dimension getL(int k) {
		// Yard numbers below -10 are rotated between groups: -11 to -20 become -31 to -34, -21 to
		// -30 become -11 to -14, and -31 to -34 become -21 to -24; for example -12 ends up at
		// (60,60).
		if (k < -10) {
			if(k < -30){
				k += 10;
			}else if(k < -20){
				k += 10;
			}else{
				k -= 20;
			}
		}
		// Home numbers above 200 are rotated the same way: 201 to 204 become 401 to 404, 301 to
		// 304 become 201 to 204, and 401 to 404 become 301 to 304; for example 202 maps to 402 at
		// (100,210).
		if (k > 200) {
			if(k > 400){
				k -= 100;
			}else if(k > 300){
				k -= 100;
			}else{
				k += 200;
			}
		}
		// The four start fields sit at fixed points on the middle of each side of the cross.
		if (k % 10 == 0) {
			if (k == 0) {
				return new Dimension(150, 420);
			} else if (k == 10) {
				return new Dimension(0,150);
			} else if (k == 20) {
				return new Dimension(270, 0);
			} else if (k == 30) {
				return new Dimension(420, 270);
			}
		}
		int add = 0;
		// Track fields follow the arms of the cross, 40 units apart, with a 10-unit zigzag from
		// the abs term; field 1 maps to (160,370) and field 2 to (150,330).
		if(k >= 1 && k <= 4){
			add = k*40;
			return new Dimension(Math.abs(k - 2) * 10 + 150, 410 - add);
		}else if(k >= 14 && k <= 18){
			add = (k - 14)*40;
			k -= 14;
			return new Dimension(Math.abs(k - 2) * 10 + 150, 170 - add);
		}else if(k >= 21 && k <= 24){
			add = (24 - k)*40;
			k -= 21;
			return new Dimension(270 - Math.abs(k - 1) * 10, 170 - add);
		}else if(k >= 34 && k <= 38){
			add = (38 - k)*40;
			k -= 34;
			return new Dimension(270 - Math.abs(k - 2) * 10, 410 - add);
		}else if(k >= 5 && k <= 8){
			add = (k - 5)*40;
			k -= 5;
			return new Dimension(130 - add, 270 - Math.abs(k - 1) * 10);
		}else if(k >= 11 && k <= 13){
			add = (13 - k)*40;
			k -= 11;
			return new Dimension(130 - add, Math.abs(k - 1) * 10 + 150);
		}else if(k >= 31 && k <= 33){
			add = (k - 30)*40;
			k -= 31;
			return new Dimension(410 - add, 270 - Math.abs(k - 1) * 10);
		}else if(k >= 25 && k <= 28){
			add = (28 - k)*40;
			k -= 25;
			return new Dimension(410 - add, Math.abs(k - 1) * 10 + 150);
		}else if(k == 9){
			return new Dimension(20, 210);
		}else if(k == 19){
			return new Dimension(210, 20);
		}else if(k == 29){
			return new Dimension(400, 210);
		}else if(k == 39){
			return new Dimension(210, 400);
		}
		
		// Yard fields are four steps of 25 units along a diagonal in a corner; -1 maps to (10,410)
		// and -4 to (85,335).
		if (k <= -1 && k >= -4) {
			return new Dimension(-15 - 25 * k, 435 + 25 * k);
		} else if (k >= -14 && k <= -11) {
			return new Dimension(410 - 25 * (k + 14), 10 + 25 * (k + 14));
		} else if (k >= -24 && k <= -21) {
			return new Dimension(410 + 25 * (k + 21), 410 + 25 * (k + 21));
		} else if (k >= -34 && k <= -31) {
			return new Dimension(10 + 25 * (k + 34), 10 + 25 * (k + 34));
		}
		
		// Home fields run 40 units apart along the middle row or column toward the centre; 101
		// maps to (210,360) and 104 to (210,240).
		if (k >= 101 && k <= 104) {
			return new Dimension(210, 400 - 40 * (k - 100));
		} else if (k >= 201 && k <= 204) {
			return new Dimension(210, 180 - 40 * (204 - k));
		} else if (k >= 301 && k <= 304) {
			return new Dimension(400 - 40 * (k - 300), 210);
		} else if (k >= 401 && k <= 404) {
			return new Dimension(180 - 40 * (404 - k), 210);
		}
		
		// Any number that matches no field returns null.
		return null;
	}
	
	/**
	 * Mutable pixel or unit pair; getLocation rescales the instance returned by getL in place.
	 */
	class Dimension{
		public Dimension(int width, int height) {
			this.width = width;
			this.height = height;
		}
		public int width;
		public int height;
		
	}

	public String getMyName() {
		return me;
	}

	public void setMyName(String me) {
		this.me = me;
	}

	/**
	 * The list is read on the next draw, which is when it arms the touch flags; call invalidate
	 * for it to show.
	 */
	public void setMovements(List<LudoMovement> movements) {
		this.movements = movements;
	}

	public MoveListener getMoveListener() {
		return moveListener;
	}

	/**
	 * Receives the chosen movement from onTouchEvent, and doNothing and moveFromBlackHole
	 * movements from drawing.
	 */
	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}
}
