/*
 * A small Processing platformer: setup builds a 20-by-20 tile grid, a player and ten bullets that
 * share that grid for collision tests. The key callbacks set flags in keys and fire bullets. Each
 * draw frame paints the background and tiles, runs player physics, then applies input, then moves
 * and draws every bullet. All movement is limited by Grid.hitWall, which maps a pixel to a tile
 * boolean.
 */
import processing.core.PApplet;
import processing.core.PFont;

public class platformer extends PApplet {
	/**
	 * Index 0 is jump (space or Control), 1 up, 2 down, 3 right, 4 left; 1 means held and 0
	 * released; index 5 is never set.
	 */
	int[] keys;
	Bullet[] bullets;
	/**
	 * Next slot to fire; it wraps from 9 back to 0, so the oldest bullet is reused.
	 */
	int curBullet;
	Player player;

	Grid grid;
	int lastTime;
	
	// Define all classes of the game as embedded classes.
	class Bullet {
		int VELOCITY;
		int x;
		int y;
		//1 = up / 2 = down / 3 = right / 4 = left (direction :)
		int direction;
		boolean shot = false;
		int SPEED;
		Grid gr;
		Bullet(Grid gr){
			this.gr = gr;
		}
		public void render(){
			if(!shot) return;
			// A bullet outside the display bounds or inside a tile stops moving and is not drawn,
			// but shot stays true until shoot reuses the slot.
			if(x > displayWidth || x < 0 || y < 0  || y > displayHeight) return;
			if(gr.hitWall(x, y))return;
			if(direction == 1){
				this.y -= 1;
			}else if ( direction == 2){
				this.y += 1;
			}else if (direction == 3){
				this.x+=SPEED;
			}else{
				this.x-=SPEED;
			}
			fill(255,0,0);
			noStroke();
			ellipse(this.x,this.y,5,5);
			stroke(0);
			fill(255);
		}
		public void shoot(int startX, int startY,boolean facingRight, int[] keys){
			x = startX;
			y = startY;
			// A shot fired while running gets speed 7, otherwise 4; at speed 7 a bullet fired
			// rightward from x=100 reaches x=800 in 100 frames.
			if(keys[3] ==1){
				this.SPEED  = 7;
			}else if(keys[4] == 1){
				this.SPEED  = 7;
			}else{
				this.SPEED  = 4;
			}
			if(facingRight){
				this.direction = 3;
			}else{
				this.direction = 4;
			}
			shot = true;
		}
		
	}

	class Grid {
		int WIDTH;
		int HEIGHT;
		PFont font;
		boolean[][] gridTiles;
		int hsplit,vsplit;
		Grid(int width, int height){
			WIDTH = width;
			HEIGHT = height;
			// Tile size in pixels: an 800x600 window gives tiles 40 wide and 30 high.
			this.hsplit = WIDTH/20;
			this.vsplit = HEIGHT/20;
			// Indexed [col][row], where true means a solid tile.
			gridTiles = new boolean[20][20];
			gridTiles[5][16] = true;
			gridTiles[5][17] = true;
			gridTiles[5][18] = true;
			gridTiles[8][13] = true;
			gridTiles[6][11] = true;
			
			gridTiles[8][8] = true;
			gridTiles[18][16] = true;
			gridTiles[18][17] = true;
			gridTiles[18][18] = true;
			// Row 19 is the floor for columns 0 to 18, which leaves a gap in column 19.
			for(int col = 0; col < 19; col++){
				gridTiles[col][19] = true;
			}
		}
		public void render(){
			fill(0,255,0);
			noStroke();
			for(int col = 0; col < 20; col++){
				for(int row = 0; row < 20; row++){
					if(gridTiles[col][row]){
						rect(col*hsplit,row*vsplit,hsplit,vsplit);
					}
				}
				
			}
			stroke(0);
			fill(255);
		}
		public boolean hitWall(int x, int y){
			// Points outside 1..WIDTH and 1..HEIGHT count as open space, so nothing off the grid ever
			// collides.
			if(x > WIDTH || x < 1) return false;
			if(y > HEIGHT || y < 1) return false;
			// For example, (400, 590) maps to col 10 and row 19, which is floor; x=800 would give
			// col 20, which is clamped to 19.
			int col = x/hsplit;
			int row = y/vsplit;
			if(col >= 20){
				col = 19;
			}
			if(row >= 20){
				row = 19;
			}
			return gridTiles[col][row];
		}
	}
	
	class Player {
		float x;
		float y;
		PFont font;
		float GRAVITY, T_VELOCITY, VELOCITY;
		boolean GROUNDED,facingRight;
		
		Grid gr;

		Player(int startX,int startY,Grid gr) {
			this.gr = gr;
			facingRight = true;
			this.x = startX;
			this.y = startY;
			GRAVITY = 0.3f;
			T_VELOCITY = 15f;
			font = createFont("arial", 20);
			textFont(font);
			GROUNDED = false;
		}

		public void render() {
			// The head probe sits 10 px above the centre, and touching a tile sets the velocity to
			// 1 downward to cut a jump short. If the player is grounded with both side points at
			// the centre height inside tiles, it is lifted 2 px out.
			if (gr.hitWall((int)this.x,(int)this.y - 10)) {
				VELOCITY = 1f;
			}else if(GROUNDED && (gr.hitWall((int)this.x - 5, (int)this.y)) && (gr.hitWall((int)this.x + 5, (int)this.y))){
				y = y - 2;
			}
			// The foot probe sits 5 px below the centre. While it is open, velocity gains 0.3 per
			// frame up to 15 and is added to y; once it is solid, velocity is zeroed and the
			// player counts as grounded.
			if(!gr.hitWall((int)this.x,(int)this.y + 5)){
				GROUNDED = false;
			}
			if (!gr.hitWall((int)this.x,(int)this.y + 5) && !this.GROUNDED) {
				if (VELOCITY < T_VELOCITY) {
					VELOCITY += GRAVITY;
				}
				y = y + VELOCITY;
			} else if(gr.hitWall((int)this.x,(int)this.y + 5 )) {
				if (VELOCITY != 0) {
					VELOCITY = 0f;
				}
				GROUNDED = true;
			}
			ellipse(this.x, this.y, 10, 10);
			showDebugStream();
		}

		public void input(int[] keys) {
			if(keys[0] == 1){
				 jump();
			}if(keys[3] == 1){
				// Side probes sit 10 px out and 5 px up, so a 5 px step is blocked only next to a
				// wall.
				if(!gr.hitWall((int)this.x + 10 ,(int)this.y - 5)){
					moveRight();
				}
			}if(keys[4] == 1){
				if(!gr.hitWall((int)this.x - 10 ,(int)this.y - 5)){
					moveLeft();
				}
			}
		}

		public void moveRight() {
			x = x + 5;
			facingRight = true;
		}
		
		public void jump(){
			// A jump is allowed only from the ground; starting at -8, gravity 0.3 brings the
			// velocity back to 0 in about 27 frames.
			if(!GROUNDED)return;
			VELOCITY = -8f;
			y = y+VELOCITY;
			GROUNDED = false;
		}

		public void moveLeft() {
			x = x - 5;
			facingRight = false;
		}

		public void showDebugStream(){
			textFont(createFont("arial",20));
			text("DEBUG DATA",10,25);
			text("COORDS = X:" + (int)x + " Y:" + (int)y,10,75);
			text("FACING_RIGHT = " + facingRight, 10,100);
			text("GROUNDED = " + GROUNDED,10,125);
			text("Y_VELOCITY = " + (int)VELOCITY, 10,150);
			
		}

	}
	//core game loops, inbuilt functions
	public void setup() {
		size(800, 600);
		grid = new Grid(width,height);
		player = new Player(100, 100,grid);
		keys = new int[6];
		bullets = new Bullet[10];
		for(int i = 0; i < bullets.length; i++){
			bullets[i] = new Bullet(this.grid);
		}
		curBullet = 0;
		lastTime = millis();
	}
	
	public void keyPressed(){
		if (key == ' ') {
			keys[0] = 1;
		}if(key == CODED){
			if (keyCode == UP) {
				keys[1] = 1;
			}if (keyCode == DOWN) {
				keys[2] = 1;
			}if (keyCode == RIGHT) {
				keys[3] = 1;
			}if (keyCode == LEFT) {
				keys[4] = 1;
			}if(keyCode == CONTROL){
				keys[0] = 1;
			}if(keyCode == SHIFT){
				// At most one shot per 500 ms.
				if(lastTime + 500 < millis()){
					// The bullet starts at the player's centre and takes the current keys to
					// choose its speed.
					bullets[curBullet].shoot((int)player.x,(int)player.y,player.facingRight,keys);
					lastTime = millis();
					if(curBullet == bullets.length-1){
						curBullet = 0;
					}else{
						curBullet++;
					}
				}
			}
		}
	}
	
	public void keyReleased() {
		if (key == ' ') {
			keys[0] = 0;
		}if(key == CODED){
			if (keyCode == UP) {
				keys[1] = 0;
			}if (keyCode == DOWN) {
				keys[2] = 0;
			}if (keyCode == RIGHT) {
				keys[3] = 0;
			}if (keyCode == LEFT) {
				keys[4] = 0;
			}if(keyCode == CONTROL){
				keys[0] = 0;
			}
		}
	}
	
	public void draw() {
		background(127,127,255);
		grid.render();
		// Physics runs before input so that jump sees the GROUNDED value set this frame.
		this.player.render();
		this.player.input(keys);
		for(int i = 0; i < bullets.length; i++){
			bullets[i].render();
		}
		fill(0,255,0);
		fill(255);
	}

	static public void main(String[] passedArgs) {
		// PApplet.main takes the sketch class name, followed by any command-line arguments.
		String[] appletArgs = new String[] { "platformer" };
		if (passedArgs != null) {
			PApplet.main(concat(appletArgs, passedArgs));
		} else {
			PApplet.main(appletArgs);
		}
	}
}
