/*
 * Draws a Ludo board, its pieces, dice and the moves offered to the local player, and turns taps
 * into a chosen move. onSizeChanged builds the paints and prerendered bitmaps from the shorter
 * view side. All geometry is written in a 450 by 450 design space and scaled by that side. onDraw
 * paints the background, turn highlight, board, offered moves and then pieces, so later layers
 * cover earlier ones. Drawing the offered moves arms two tap flags and records where the dice
 * sits, and onTouchEvent reads these to pass the tapped LudoMovement to the MoveListener.
 */
package sk.quarerex.ludo;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RadialGradient;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import java.util.List;

/**
 * The setters for state, movements and name do not call invalidate, so callers must trigger a
 * redraw before changes appear. A tap is accepted only after onDraw has run drawMovements for the
 * current list.
 */
public class CanvasViewGame extends View {
	
	/**
	 * Name of the local player. A player counts as local when its name equals this or begins with
	 * it followed by a space; the single-player result banner uses only the exact match.
	 */
	private String me; 
	/**
	 * Moves offered for the current turn; a dice tap hands over only the first entry.
	 */
	private List<LudoMovement> movements;
	/**
	 * Set when drawMovements draws at least one move arrow; cleared by the tap that picks a move.
	 */
	private boolean moveMovement;
	/**
	 * Set when drawMovements draws the dice frame; cleared by any down-tap inside the dice hit
	 * box.
	 */
	private boolean throwDiceMovement;
	
	private MoveListener moveListener;
	
	private Bitmap bitmapRedPiece;
	private Bitmap bitmapGreenPiece;
	private Bitmap bitmapYelowPiece;
	private Bitmap bitmapBluePiece;
	
	private Bitmap bitmapRedPosition;
	private Bitmap bitmapGreenPosition;
	private Bitmap bitmapYelowPosition;
	private Bitmap bitmapBluePosition;

	/**
	 * Field radius in design units, scaled as PIECE_RADIUS * dimension / 450; for example, 30 px
	 * when the shorter side is 900 px.
	 */
	private final int PIECE_RADIUS = 15;
	
	private Paint paintBack;
	private Paint paintDraw;
	private Paint paintFill;
	private Paint paintOnTurn;
	private LudoState state;
	/**
	 * dimension is the shorter of width and height. Every design coordinate is multiplied by it
	 * and divided by 450, so the board fills a square of that side.
	 */
	private int width, height, dimension;
	
	/**
	 * Top-left corner of the local player's dice square in view pixels. drawMovements writes it
	 * and onTouchEvent reads it.
	 */
	private Dimension diceLocation;
	
	/**
	 * Only down events are inspected, and only while a flag is armed; every other event goes to
	 * View's default handling.
	 */
	@Override
    public boolean onTouchEvent(MotionEvent event) {

		if(moveMovement || throwDiceMovement){
		switch (event.getAction()) {
	    case MotionEvent.ACTION_DOWN:    
	    	// The hit box is the 40-unit dice square widened by 5 units on each side. With
	    	// dimension 450 and seat 0's dice at (105, 385), that is x 100..150 and y 380..430.
	    	if(throwDiceMovement && 
	    			event.getX() >= diceLocation.width-dimension*5/450 && event.getX() <= diceLocation.width+dimension*45/450 &&
	    			event.getY() >= diceLocation.height-dimension*5/450 && event.getY() <= diceLocation.height+dimension*45/450){
	    		
	    		// The flag is cleared before the list is checked, so only the next drawMovements
	    		// pass re-arms it, even when the head entry is not throwDice.
	    		throwDiceMovement = false;
	    		
	    		// A dice tap considers only the head of the list; an empty list or a different
	    		// head action falls through to the default handler.
	    		if(!movements.isEmpty() && movements.get(0).getAction() == Action.throwDice){
	    			if(moveListener != null)
	    				moveListener.onMove(movements.get(0));
	    			
	    			return true;
	    		}    		
	    		return super.onTouchEvent(event);
	    	}
	    	
	    	if(moveMovement){
		    	// Each movement's source field is tested in list order, and the first whose centre
		    	// lies within 25 design units of the touch wins. This radius is larger than the
		    	// 15-unit field, so near misses still hit; with dimension 900 it is 50 px.
		    	for (LudoMovement movement : movements) {
		    		Dimension fromD = getLocation(movement.getFrom());
					if(Math.pow(event.getX()-fromD.width, 2) + Math.pow(event.getY()-fromD.height, 2) <= Math.pow(dimension*25.0/450.0, 2)){
						// Cleared so a second tap cannot pick another move until a later draw
						// re-arms the flag.
						moveMovement = false;
						
						if(moveListener != null)
		    				moveListener.onMove(movement);
						
						return true;
					}
				}
	    	}
	    	
	    	return super.onTouchEvent(event);	       
	    default:
	    	return super.onTouchEvent(event);
		}
	}

	return super.onTouchEvent(event);
	
}
	
	/**
	 * Each constructor makes the view focusable. Paints and bitmaps are created only in
	 * onSizeChanged.
	 */
	public CanvasViewGame(Context context) {
		super(context);
		setFocusable(true);
	}

	public CanvasViewGame(Context context, AttributeSet attrs) {
		super(context, attrs);
		setFocusable(true);
	}

	public CanvasViewGame(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		setFocusable(true);
	}
	
	/**
	 * Rebuilds every paint and bitmap whenever the size changes, because each one is sized from
	 * dimension. The first call reports old sizes of zero, so this also runs on first layout.
	 */
	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {		
		super.onSizeChanged(w, h, oldw, oldh);
		
		if( (oldh != h) || (oldw != w)) {		
			width = w;
			height = h;
			// For example, a 900 by 1600 portrait view gives dimension 900 and a scale of 2 pixels
			// per design unit.
			dimension = Math.min(width, height);
			
			paintBack = new Paint();			
			// The background gradient is centred at 40% of each side and reaches 60% of the longer
			// side; beyond that the edge colour is clamped.
			RadialGradient gradient = new RadialGradient(width*0.4f, height*0.4f, (int) (Math.max(w, h) * 0.6d), Color.parseColor("#007700"), Color.parseColor("#003300"), Shader.TileMode.CLAMP);
		    paintBack.setShader(gradient);
		    
			paintDraw = new Paint();			
			paintDraw.setColor(Color.BLACK);
			paintDraw.setStyle(Paint.Style.STROKE);	
			// Board outlines are 0.5% of dimension thick.
			paintDraw.setStrokeWidth(dimension * 0.005f);
			paintDraw.setAntiAlias(true);
			
			paintFill = new Paint();			
			paintFill.setColor(Color.BLACK);
			paintFill.setStyle(Paint.Style.FILL);	
			// Text size is 5% of dimension for player names; drawWinner enlarges it only for the
			// duration of its own call.
			paintFill.setTextSize(dimension*0.05f);
			paintFill.setAntiAlias(true);
			
			// Pixel field radius, using integer division; with dimension 900 it is 30, which gives
			// 60 by 60 field bitmaps.
			int radius = PIECE_RADIUS * dimension / 450;
			
			// Each start, home and finish field bitmap is a 2*radius square holding one disc. The
			// disc is shaded from the pure colour at its centre to a darker edge; the next three
			// blocks repeat this in green, red and yellow.
			bitmapBluePosition = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
			Canvas bitmapBlueCanvas = new Canvas(bitmapBluePosition);		    
		    RadialGradient gradBlue = new RadialGradient(radius, radius, radius, Color.BLUE, 0xFF0000CC, Shader.TileMode.CLAMP);
			Paint paint2 = new Paint();
			paint2.setDither(true);
			paint2.setAntiAlias(true);
			paint2.setShader(gradBlue);
			bitmapBlueCanvas.drawCircle(radius, radius, radius, paint2 );
			
			bitmapGreenPosition = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
			Canvas bitmapGreenCanvas = new Canvas(bitmapGreenPosition);		    
		    RadialGradient gradGreen = new RadialGradient(radius, radius, radius, Color.GREEN, 0xFF00CC00, Shader.TileMode.CLAMP);
			Paint paint3 = new Paint();
			paint3.setDither(true);
			paint3.setAntiAlias(true);
			paint3.setShader(gradGreen);
			bitmapGreenCanvas.drawCircle(radius, radius, radius, paint3 );
			
			bitmapRedPosition = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
			Canvas bitmapRedCanvas = new Canvas(bitmapRedPosition);		    
		    RadialGradient gradRed = new RadialGradient(radius, radius, radius, Color.RED, 0xFFCC0000, Shader.TileMode.CLAMP);
			Paint paint4 = new Paint();
			paint4.setDither(true);
			paint4.setAntiAlias(true);
			paint4.setShader(gradRed);
			bitmapRedCanvas.drawCircle(radius, radius, radius, paint4 );
			
			bitmapYelowPosition = Bitmap.createBitmap(radius*2, radius*2, Bitmap.Config.ARGB_8888);
			Canvas bitmapYelowCanvas = new Canvas(bitmapYelowPosition);		    
		    RadialGradient gradYelow = new RadialGradient(radius, radius, radius, Color.YELLOW, 0xFFCCCC00, Shader.TileMode.CLAMP);
			Paint yelow = new Paint();
			yelow.setDither(true);
			yelow.setAntiAlias(true);
			yelow.setShader(gradYelow);
			bitmapYelowCanvas.drawCircle(radius, radius, radius, yelow );			
			
			// The piece bitmap is 2*radius wide and 43 design units tall. It holds a base disc of
			// radius 12 centred 28 units down, a triangle body from y 28 up to y 8, and a head
			// disc of radius 8 centred 8 units down.
			bitmapBluePiece = Bitmap.createBitmap(radius*2, dimension*43/450, Bitmap.Config.ARGB_8888);		    	
		    Canvas bluePiece = new Canvas(bitmapBluePiece);		    
		    // The horizontal gradient runs from x 3 to x 15 and is mirrored beyond, so the right
		    // half of the piece shades like the left half.
		    LinearGradient gradPieceBlue = new LinearGradient(dimension*3/450, 0, dimension*15/450, 0, 0xFF000077, Color.BLUE, Shader.TileMode.MIRROR);			
			Paint pieceBlueGradCircle = new Paint();
			pieceBlueGradCircle.setDither(true);
			pieceBlueGradCircle.setAntiAlias(true);
			pieceBlueGradCircle.setShader(gradPieceBlue);
			bluePiece.drawCircle(radius, dimension*28/450, dimension*12/450, pieceBlueGradCircle );					
			Path path = new Path();
			path.moveTo(dimension*3/450, dimension*28/450);
			path.lineTo(dimension*27/450, dimension*28/450);
			path.lineTo(dimension*15/450, dimension*8/450);
			path.lineTo(dimension*3/450, dimension*28/450);
			path.close();
			bluePiece.drawPath(path, pieceBlueGradCircle);
			// The same paint is reused with a radial shader, so the head gets a lit spot near its
			// top instead of the body's side shading.
			RadialGradient gradPieceBlueHead = new RadialGradient(radius, dimension*5/450, dimension*5/450, Color.BLUE, 0xFF000077, Shader.TileMode.CLAMP);
			pieceBlueGradCircle.setShader(gradPieceBlueHead);
			bluePiece.drawCircle(radius, dimension*8/450, dimension*8/450, pieceBlueGradCircle );
		   
			// Same construction as the blue piece, in yellow; the red and green blocks below
			// repeat it again.
			bitmapYelowPiece = Bitmap.createBitmap(radius*2, dimension*43/450, Bitmap.Config.ARGB_8888);		    	
		    Canvas yelowPiece = new Canvas(bitmapYelowPiece);		    
		    LinearGradient gradPieceYelow = new LinearGradient(dimension*3/450, 0, dimension*15/450, 0, 0xFF777700, Color.YELLOW, Shader.TileMode.MIRROR);			
			Paint pieceYelowGrad = new Paint();
			pieceYelowGrad.setDither(true);
			pieceYelowGrad.setAntiAlias(true);
			pieceYelowGrad.setShader(gradPieceYelow);
			yelowPiece.drawCircle(radius, dimension*28/450, dimension*12/450, pieceYelowGrad );					
			Path pathYelow = new Path();
			pathYelow.moveTo(dimension*3/450, dimension*28/450);
			pathYelow.lineTo(dimension*27/450, dimension*28/450);
			pathYelow.lineTo(dimension*15/450, dimension*8/450);
			pathYelow.lineTo(dimension*3/450, dimension*28/450);
			pathYelow.close();
			yelowPiece.drawPath(pathYelow, pieceYelowGrad);
			RadialGradient gradPieceYelowHead = new RadialGradient(radius, dimension*5/450, dimension*5/450, Color.YELLOW, 0xFF777700, Shader.TileMode.CLAMP);
			pieceYelowGrad.setShader(gradPieceYelowHead);
			yelowPiece.drawCircle(radius, dimension*8/450, dimension*8/450, pieceYelowGrad );
				
			
			bitmapRedPiece = Bitmap.createBitmap(radius*2, dimension*43/450, Bitmap.Config.ARGB_8888);		    	
		    Canvas redPiece = new Canvas(bitmapRedPiece);		    
		    LinearGradient gradPieceRed = new LinearGradient(dimension*3/450, 0, dimension*15/450, 0, 0xFF770000, Color.RED, Shader.TileMode.MIRROR);			
			Paint pieceRedGrad = new Paint();
			pieceRedGrad.setDither(true);
			pieceRedGrad.setAntiAlias(true);
			pieceRedGrad.setShader(gradPieceRed);
			redPiece.drawCircle(radius, dimension*28/450, dimension*12/450, pieceRedGrad );					
			Path pathRed = new Path();
			pathRed.moveTo(dimension*3/450, dimension*28/450);
			pathRed.lineTo(dimension*27/450, dimension*28/450);
			pathRed.lineTo(dimension*15/450, dimension*8/450);
			pathRed.lineTo(dimension*3/450, dimension*28/450);
			pathRed.close();
			redPiece.drawPath(pathRed, pieceRedGrad);
			RadialGradient gradPieceRedHead = new RadialGradient(radius, dimension*5/450, dimension*5/450, Color.RED, 0xFF770000, Shader.TileMode.CLAMP);
			pieceRedGrad.setShader(gradPieceRedHead);
			redPiece.drawCircle(radius, dimension*8/450, dimension*8/450, pieceRedGrad );
		 
			bitmapGreenPiece = Bitmap.createBitmap(radius*2, dimension*43/450, Bitmap.Config.ARGB_8888);		    	
		    Canvas greenPiece = new Canvas(bitmapGreenPiece);		    
		    LinearGradient gradPieceGreen = new LinearGradient(dimension*3/450, 0, dimension*15/450, 0, 0xFF007700, Color.GREEN, Shader.TileMode.MIRROR);			
			Paint pieceGreenGrad = new Paint();
			pieceGreenGrad.setDither(true);
			pieceGreenGrad.setAntiAlias(true);
			pieceGreenGrad.setShader(gradPieceGreen);
			greenPiece.drawCircle(radius, dimension*28/450, dimension*12/450, pieceGreenGrad );					
			Path pathGreen = new Path();
			pathGreen.moveTo(dimension*3/450, dimension*28/450);
			pathGreen.lineTo(dimension*27/450, dimension*28/450);
			pathGreen.lineTo(dimension*15/450, dimension*8/450);
			pathGreen.lineTo(dimension*3/450, dimension*28/450);
			pathGreen.close();
			greenPiece.drawPath(pathGreen, pieceGreenGrad);
			RadialGradient gradPieceGreenHead = new RadialGradient(radius, dimension*5/450, dimension*5/450, Color.GREEN, 0xFF007700, Shader.TileMode.CLAMP);
			pieceGreenGrad.setShader(gradPieceGreenHead);
			greenPiece.drawCircle(radius, dimension*8/450, dimension*8/450, pieceGreenGrad );
		   	
			// Grey fill for the rounded square that marks whose turn it is. The shader is fixed in
			// canvas coordinates and centred on the board.
			paintOnTurn = new Paint();
		    RadialGradient gradOnTurn = new RadialGradient(dimension*0.5f, dimension*0.5f, dimension, Color.parseColor("#777777"), Color.parseColor("#333333"), Shader.TileMode.CLAMP);
			paintOnTurn.setShader(gradOnTurn);
			paintOnTurn.setStyle(Paint.Style.FILL);	
			paintOnTurn.setAntiAlias(true);
			paintOnTurn.setTextSize(dimension*0.05f);
			
			invalidate();
		}	
	}

	/**
	 * Layer order matters: the turn square lies under the board, move markers lie over the board,
	 * and pieces come last. drawDesk leaves paintFill black, and drawState relies on that for
	 * piece shadows and names.
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		canvas.drawRect(0, 0, width, height, paintBack);
		// state and movements can still be unset before the first update, but the board itself is
		// drawn regardless.
		if(state != null)
			drawOnTurn(canvas);
		drawDesk(canvas);		
		if(movements != null)
			drawMovements(canvas);
		if(state != null)
			drawState(canvas);	
	}

	/**
	 * Seat layout depends on player count. With fewer than 3 players, seat 0 is bottom-left and
	 * seat 1 top-right. Otherwise seats 0 to 3 go bottom-left, top-left, top-right and
	 * bottom-right.
	 */
	private void drawOnTurn(Canvas canvas) {
		for(int i=0; i < state.getPlayers().size(); i++){
			LudoPlayer player = state.getPlayers().get(i);
			if(player.getName().equals(state.getOnTurn())){			
				int x=0, y=0;
				if(state.getPlayers().size() < 3){
					if(i==0){
						x = dimension*5/450;
						y = dimension*300/450;										
					}else if(i==1){
						x = dimension*300/450;
						y = dimension*5/450;										
					}
				}else{
					if(i==0){
						x = dimension*5/450;
						y = dimension*300/450;										
					}else if(i==1){
						x = dimension*5/450;
						y = dimension*5/450;										
					}else if(i==2){
						x = dimension*300/450;
						y = dimension*5/450;										
					}else if(i==3){
						x = dimension*300/450;
						y = dimension*300/450;										
					}
				}
				// The square is 150 units wide with a 10-unit corner radius; with dimension 900,
				// seat 0 covers (10, 600) to (310, 900).
				canvas.drawRoundRect(new RectF(x, y, x+150*dimension/450, y+150*dimension/450), 10*dimension/450, 10*dimension/450, paintOnTurn);	
			}
		}
	}

	/**
	 * Draws one marker per offered movement and, as a side effect of drawing, arms the tap flags.
	 * doNothing entries are passed to the listener from inside the draw, once on every redraw
	 * while they remain in the list.
	 */
	private void drawMovements(Canvas canvas) {
		
		for (int i=0; i<movements.size(); i++) {
			LudoMovement movement = movements.get(i);
			
			if(movement.getAction() == Action.throwDice){
				
				throwDiceMovement = true;
				
				paintDraw.setColor(Color.MAGENTA);
				int j=0;
				// j counts seats until it reaches the on-turn player who is also the local player,
				// so the frame is placed around that seat's dice.
				for (LudoPlayer player : state.getPlayers()) {
					if(player.getName().equals(state.getOnTurn()) &&
							(player.getName().equals(me) || player.getName().startsWith(me + " "))){
						diceLocation = getDiceLocation(j, state.getPlayers().size());
						break;
					}
					j++;
				}
				
				// The frame reaches 0.5% of dimension left of and above the dice square, and 1%
				// beyond its right and bottom edges.
				canvas.drawRect(
						(int)(diceLocation.width-0.005*dimension), 
						(int)(diceLocation.height-0.005*dimension), 
						(int)(diceLocation.width+40*dimension/450+0.01*dimension), 
						(int)(diceLocation.height+40*dimension/450+0.01*dimension), 
						paintDraw);
				// Restores the black stroke that the board outlines use.
				paintDraw.setColor(Color.BLACK);
			}
			
			if(movement.getAction() == Action.doNothing && moveListener != null){
				moveListener.onMove(movement);
			}
			
			if(movement.getAction() == Action.move){			
				
				Dimension fromD = getLocation(movement.getFrom());
				Dimension toD = getLocation(movement.getTo());
	
				paintDraw.setColor(Color.MAGENTA);			
				// Draws a magenta ring just outside the source field's outline, then a line from
				// that field to the target field.
				canvas.drawCircle(fromD.width, fromD.height, (int)(PIECE_RADIUS*dimension/450+0.005*dimension), paintDraw);
				canvas.drawLine(fromD.width, fromD.height, toD.width, toD.height, paintDraw);					
	
				// Arms piece taps; onTouchEvent then tests every movement's source field against
				// the touch.
				moveMovement = true;
				paintDraw.setColor(Color.BLACK);
			}			
		}		
	}

	/**
	 * For each seat, draws shadows, the result banner, the name, the piece bitmaps and the dice.
	 * Seat colours follow the board's start fields: two players get red and green on opposite
	 * corners, while three or four get red, yellow, green and blue in board order.
	 */
	private void drawState(Canvas canvas) {			
		
		for(int i=0; i < state.getPlayers().size(); i++){
			LudoPlayer player = state.getPlayers().get(i);
			int[] piecePositions = player.getPieces();
			Dimension pieceD;
			Bitmap bitmapPiece = null;
			Dimension diceLocation = getDiceLocation(i, state.getPlayers().size());
			Dimension nameD;

			if(state.getPlayers().size() < 3){
				if(i == 0)
					bitmapPiece = bitmapRedPiece;
				else if(i == 1)
					bitmapPiece = bitmapGreenPiece;								
			}else{
				if(i == 0)
					bitmapPiece = bitmapRedPiece;
				else if(i == 1)
					bitmapPiece = bitmapYelowPiece;
				else if(i == 2)
					bitmapPiece = bitmapGreenPiece;
				else if(i == 3)
					bitmapPiece = bitmapBluePiece;
			}		
			
			// A black disc of 13 units goes under each piece position, before any piece bitmap is
			// drawn.
			for(int j=0; j < piecePositions.length ; j++){						
				pieceD = getLocation(piecePositions[j]);
				canvas.drawCircle(pieceD.width, pieceD.height, dimension*13/450, paintFill);
			}		
			
			// In multiplayer, the banner appears only for a win by the local player, matched by
			// name or name-plus-space prefix. Otherwise, an exact name match shows either a win or
			// a loss.
			if(state.isMultiplayer()){
				if((player.getName().equals(me) || player.getName().startsWith(me + " ")) 
					&& player.isWinner()){
					drawWinner(player.isWinner(), canvas);
				}			
			}else{
				if((player.getName().equals(me) && (player.isWinner() || player.isLoser()))){
					drawWinner(player.isWinner(), canvas);
				}
			}
			
			nameD = getNameLocation(i, state.getPlayers().size());
			// Names use paintFill, which is black at this point because drawDesk ends by setting
			// it.
			canvas.drawText(player.getName(), nameD.width, nameD.height, paintFill);			
			
			for(int j=0; j < piecePositions.length ; j++){						
				pieceD = getLocation(piecePositions[j]);
				// The bitmap is offset 15 units left and 28 units up, the centre of its base disc,
				// so the base lands on the field centre.
				canvas.drawBitmap(bitmapPiece, pieceD.width-dimension*PIECE_RADIUS/450, pieceD.height-dimension*28/450, null);
			}			
			
			// A dice appears only for players whose dice value is non-null, at that seat's dice
			// spot.
			if(player.getDice() != null){
				drawDice(diceLocation, player.getDice(), canvas);
			}							
		}		
	}
	
	/**
	 * Draws the text at 20% of dimension: below the square board in portrait (y 570 units) and to
	 * its right in landscape (x 460 units). It then restores the previous text size so names keep
	 * their normal size.
	 */
	private void drawWinner(boolean winner, Canvas canvas){
		String text = getResources().getString(winner ? R.string.winner : R.string.loser);
		float tmp = paintFill.getTextSize();
		paintFill.setTextSize(dimension*0.2f);
		if(height > width)
			canvas.drawText(text, 100*dimension/450, 570*dimension/450, paintFill);
		else
			canvas.drawText(text, 460*dimension/450, 250*dimension/450, paintFill);
		paintFill.setTextSize(tmp);
	}
	
	/**
	 * Returns the left end of the name's text baseline for each seat, using the same layout as
	 * drawOnTurn. Returns null for a seat index outside that layout.
	 */
	private Dimension getNameLocation(int pos, int count){

		Dimension f = null;			
		
		if(count < 3){
			if(pos == 0)
				f = new Dimension(20*dimension/450, 330*dimension/450);
			else if(pos == 1)
				f = new Dimension(370*dimension/450, 130*dimension/450);
		}else{
			if(pos == 0)
				f = new Dimension(10*dimension/450, 330*dimension/450);
			else if(pos == 1)
				f = new Dimension(10*dimension/450, 130*dimension/450);
			else if(pos == 2)
				f = new Dimension(370*dimension/450, 130*dimension/450);						
			else if(pos == 3)
				f = new Dimension(370*dimension/450, 330*dimension/450);
		}
				
		return f;		
	}
	
	/**
	 * Returns the top-left corner of each seat's 40-unit dice square, using the same layout; with
	 * dimension 900, seat 0's dice is at (210, 770).
	 */
	private Dimension getDiceLocation(int pos, int count){

		Dimension f = null;			
		
		if(count < 3){
			if(pos == 0)
				f = new Dimension(105*dimension/450, 385*dimension/450);
			else if(pos == 1)
				f = new Dimension(305*dimension/450, 25*dimension/450);
		}else{
			if(pos == 0)
				f = new Dimension(105*dimension/450, 385*dimension/450);
			else if(pos == 1)
				f = new Dimension(105*dimension/450, 25*dimension/450);
			else if(pos == 2)
				f = new Dimension(305*dimension/450, 25*dimension/450);						
			else if(pos == 3)
				f = new Dimension(305*dimension/450, 385*dimension/450);
		}
				
		return f;		
	}
	
	/**
	 * Pips follow the usual die pattern. Odd values get the centre pip; values above 1 add
	 * bottom-left and top-right; above 3 add the other two corners; above 5 add the middle of each
	 * side. Thus 5 is centre plus four corners, and 6 is four corners plus two side pips.
	 */
	private void drawDice(Dimension d, Integer dice, Canvas canvas){		
		
		// Draws the white fill, then resets paintFill to black for the outline, the pips and the
		// names drawn later.
		paintFill.setColor(Color.WHITE);			
		canvas.drawRect(d.width, d.height, d.width+40*dimension/450, d.height+40*dimension/450, paintFill);
		paintFill.setColor(Color.BLACK);
		canvas.drawRect(d.width, d.height, d.width+40*dimension/450, d.height+40*dimension/450, paintDraw);

		if(dice%2 == 1)
			canvas.drawCircle(d.width+20*dimension/450, d.height+20*dimension/450, 5*dimension/450, paintFill);
		if(dice > 1){
			canvas.drawCircle(d.width+9*dimension/450, d.height+31*dimension/450, 5*dimension/450, paintFill);
			canvas.drawCircle(d.width+31*dimension/450, d.height+9*dimension/450, 5*dimension/450, paintFill);
		}
		if(dice > 3){			
			canvas.drawCircle(d.width+9*dimension/450, d.height+9*dimension/450, 5*dimension/450, paintFill);
			canvas.drawCircle(d.width+31*dimension/450, d.height+31*dimension/450, 5*dimension/450, paintFill);
		}
		if(dice > 5){			
			canvas.drawCircle(d.width+9*dimension/450, d.height+20*dimension/450, 5*dimension/450, paintFill);
			canvas.drawCircle(d.width+31*dimension/450, d.height+20*dimension/450, 5*dimension/450, paintFill);
		}
	}
	
	/**
	 * Draws connecting lines first, then white discs, then coloured start, home and finish
	 * bitmaps, and black outlines last, so that discs and outlines cover the line ends.
	 */
	private void drawDesk(Canvas canvas) {
					
		paintFill.setColor(Color.WHITE);
				
		// Lane i begins at the track field just before start field (i-1)*10, which is field 39 for
		// lane 1, and then runs through cells i*100+1 to i*100+4.
		for(int i=1; i < 5; i++){							
			int index = i*100;
			Dimension prev;
			Dimension next = getLocation(index+1);
			prev = getLocation((i-1)*10-1 >= 0 ? (i-1)*10-1 : 39);
									
			canvas.drawLine(prev.width, prev.height, next.width, next.height, paintDraw);
			for(int j=2; j < 5; j++){
				prev = next;
				next = getLocation(index+j);
				canvas.drawLine(prev.width, prev.height, next.width, next.height, paintDraw);
			}			
		}
		
		// start trails one field behind, chaining the fields between start fields with lines and
		// giving each a white disc. At multiples of 10, start does not move, so the chain jumps 39
		// to 1, 9 to 11 and so on, while each start field gets only a short line to the next
		// field.
		Dimension start = getLocation(39);
		
		for (int i=0; i<40; i++) {
			
			if(i%10 == 0){
								
				Dimension s = getLocation(i);
				Dimension e = getLocation(i+1);
				
				canvas.drawLine(s.width, s.height, e.width, e.height, paintDraw);
			}else{
				Dimension d = getLocation(i);
				canvas.drawLine(start.width, start.height, d.width, d.height, paintDraw);
		 		
				// The disc covers the previous field after its line is drawn, hiding the line
				// inside that field.
				canvas.drawCircle(start.width, start.height, PIECE_RADIUS * dimension / 450, paintFill);
				start = d;
			}
		}
		
		// Field 39 received its disc when i was 1, but the line from 38 drawn at i=39 crossed it,
		// so the disc is painted again.
		Dimension d = getLocation(39);
		canvas.drawCircle(d.width, d.height, PIECE_RADIUS * dimension / 450, paintFill);
		
		paintFill.setColor(Color.BLACK);
		
		Bitmap position = null;
		// Quarter i uses start field i*10 and home spots -(i*10)-1 to -(i*10)-4, painted red,
		// yellow, green and blue in that order. Each bitmap is shifted by the field radius so it
		// centres on the field.
		for(int i=0; i < 4; i++){
			int start2 = 0;
			if(i == 0){
				start2 = 0;
				position = bitmapRedPosition;
			}
			else if(i == 1){
				start2 = 10;
				position = bitmapYelowPosition;
			}
			else if(i == 2){ 
				start2 = 20;
				position = bitmapGreenPosition;
			}
			else if(i == 3){
				start2 = 30;
				position = bitmapBluePosition;
			}
			
			Dimension dim = getLocation(start2);
			canvas.drawBitmap(position , dim.width-dimension*PIECE_RADIUS/450, dim.height-dimension*PIECE_RADIUS/450, null);
			 
			for (int j = 1; j < 5; j++) {
				Dimension d2 = getLocation(-(start2)-j);
				if(d2 != null){
					canvas.drawBitmap(position , d2.width-dimension * PIECE_RADIUS/450, d2.height-dimension*PIECE_RADIUS/450, null);
					canvas.drawCircle(d2.width, d2.height, PIECE_RADIUS * dimension / 450, paintDraw);
				}
			}
		}
				
		// Finish lane cells i*100+1 to i*100+4 get the same colours, red for lane 1 through blue
		// for lane 4.
		for(int i=1; i < 5; i++){		
			
			Bitmap position2 = null;
			switch (i) {
			case 1:
				position2 = bitmapRedPosition;
				break;
			case 2:
				position2 = bitmapYelowPosition;
				break;
			case 3:
				position2 = bitmapGreenPosition;
				break;
			case 4:
				position2 = bitmapBluePosition;
				break;
			}
			
			for(int j=1; j < 5; j++){
				Dimension d2 = getLocation(i*100 + j);
				if(d2 != null){
					canvas.drawBitmap(position2 , d2.width-dimension*PIECE_RADIUS/450, d2.height-dimension*PIECE_RADIUS/450, null);
					canvas.drawCircle(d2.width, d2.height, PIECE_RADIUS * dimension / 450, paintDraw);
				}
			}
		}
		
		// Black outlines for all 40 track fields come last, drawn over the white discs and the
		// start bitmaps.
		for(int i=0; i < 40; i++){
			Dimension d2 = getLocation(i);
			canvas.drawCircle(d2.width, d2.height, PIECE_RADIUS * dimension / 450, paintDraw);
		}		
	}

	public LudoState getState() {
		return state;
	}

	public void setState(LudoState state) {
		this.state = state;
	}	
	
	// Scales board coordinates from the 450x450 design space to the view size
	private Dimension getLocation(int pos) {
		// Shifts every point 15 units right and down before scaling, so a field at design
		// coordinate 0 still fits its 15-unit disc. For example, position 0 at (150, 420) becomes
		// (165, 435), which is (330, 870) with dimension 900. getL returns a new Dimension, so
		// changing it in place affects no other caller.
		Dimension f = getL(pos);
		f.width=(f.width+PIECE_RADIUS)*dimension/450;
		f.height=(f.height+PIECE_RADIUS)*dimension/450;
		
		return f;
	}

	/**
	 * Returns unscaled design coordinates for track fields 0..39, home spots -1..-4, -11..-14,
	 * -21..-24 and -31..-34, and finish cells 101..104 through 401..404. Any other number yields
	 * null.
	 */
	private Dimension getL(int pos) {
		int xy[];
		
		// Remap home-area and finish-lane indices before the coordinate lookup
		if(pos < -10){			
			// Home numbers rotate: -11..-14 move down by 20 onto the top-left formula, -21..-24
			// move up by 10 onto the top-right formula, and -31..-34 move up by 10 onto the
			// bottom-right formula.
			if(pos < -30 || pos < -20){
				pos+=10;
			}else{
				pos-=20;
			}
		}
		
		// Lane numbers rotate in the same way. 201..204 become 401..404 and run in from the left,
		// 301..304 become 201..204 and run down from the top, and 401..404 become 301..304 and run
		// in from the right.
		if(pos > 200){			
			if(pos > 400 || pos > 300){
				pos-=100;
			}else{				
				pos+=200;
			}
		}
		
		// Start fields 0, 10, 20 and 30 sit on the bottom, left, top and right edges respectively.
		if(pos%10 == 0){
			
			xy = new int[]{
				/* 0 */ 150, 420, 
				
				/* 10 */ 0, 150,
				
				/* 20 */ 270, 0,
				
				/* 30 */ 420, 270
				};
			
			switch (pos) {
			case 0:
				return new Dimension(xy[0], xy[1]);							
			case 10:
				return new Dimension(xy[2], xy[3]);
			case 20:
				return new Dimension(xy[4], xy[5]);
			case 30:
				return new Dimension(xy[6], xy[7]);
			}
		}else if(pos>=1 && pos<=4){
			return new Dimension(150+10*Math.abs(pos-2), 410-pos*40);
		}else if(pos>=14 && pos<=18){
			return new Dimension(150+10*Math.abs(pos-16), 170-(pos-14)*40);
		}else if(pos>=21 && pos<=24){
			return new Dimension(270-10*Math.abs(pos-22), 170-(24-pos)*40);
		}else if(pos>=34 && pos<=38){
			return new Dimension(270-10*Math.abs(pos-36), 410-(38-pos)*40);
		}else if(pos>=5 && pos<=8){
			return new Dimension(130-(pos-5)*40, 270-10*Math.abs(pos-6));
		}else if(pos>=11 && pos<=13){
			return new Dimension(130-(13-pos)*40, 150+10*Math.abs(pos-12));
		}else if(pos>=31 && pos<=33){
			return new Dimension(410-(pos-30)*40, 270-10*Math.abs(pos-32));
		}else if(pos>=25 && pos<=28){
			return new Dimension(410-(28-pos)*40, 150+10*Math.abs(pos-26));
		}else if(pos==9){
			return new Dimension(20, 210);
		}else if(pos==19){
			return new Dimension(210, 20);
		}else if(pos==29){
			return new Dimension(400, 210);
		}else if(pos==39){
			return new Dimension(210, 400);
		}else if(pos<=-1 && pos >= -4){
			return new Dimension(-15 - 25*pos, 435 + (25*pos));
		}else if(pos<=-11 && pos >= -14){
			return new Dimension(410 - 25*(pos+14), 10 + (25*(pos+14)));
		}else if(pos<=-21 && pos >= -24){
			return new Dimension(410 +  25*(pos+21), 410 +  25*(pos+21));
		}else if(pos<=-31 && pos >= -34){
			return new Dimension(10 + 25*(pos+34), 10 + 25*(pos+34));
		}else if(pos<=104 && pos >= 101){
			return new Dimension(210, 400-40*(pos-100));
		}else if(pos<=204 && pos >= 201){
			return new Dimension(210, 180-40*(204-pos));
		}else if(pos<=304 && pos >= 301){
			return new Dimension(400-40*(pos-300), 210);
		}else if(pos<=404 && pos >= 401){
			return new Dimension(180-40*(404-pos), 210);
		}

		// Reached for any unmapped number, including multiples of 10 other than 0, 10, 20 and 30.
		return null;
	}
	
	public String getMyName() {
		return me;
	}	

	public void setMyName(String me) {
		this.me = me;
	}
	
	/**
	 * Stores the list by reference; drawing and touch handling both read it directly.
	 */
	public void setMovements(List<LudoMovement> movements) {
		this.movements = movements;
	}
	
	public MoveListener getMoveListener() {
		return moveListener;
	}

	public void setMoveListener(MoveListener moveListener) {
		this.moveListener = moveListener;
	}
	
	/**
	 * Mutable point used for both design and pixel coordinates; width holds x and height holds y.
	 */
	class Dimension{
		public int width, height; 
		Dimension(int width, int height){
			this.width = width;
			this.height = height;
		}
	}
	
	public List<LudoMovement> getMovements() {
		return movements;
	}
}
