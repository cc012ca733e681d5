/*
 * Models one group of ships sent from an origin planet to a target planet. The constructor sets
 * the target, places ships on rings around the origin facing the target, and then builds one
 * triangle per ship in a direct vertex buffer that draw hands to OpenGL ES. Each advance call
 * passes the positions, that buffer and the other planets' circles to the native move routine. It
 * then applies the count returned to the target's ship total and owner. The static colors buffer
 * is shared by every fleet.
 */
package com.pridevex.pwars;

import android.graphics.Color;

import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.FloatBuffer;
import java.util.List;

import javax.microedition.khronos.opengles.GL10;

public class Fleet
{
	static {
		// The library must be loaded before advance calls the native move.
		System.loadLibrary("fleet");
	}
	
	private static boolean initialized = false;
	
    public Player owner; // the entity that is owner of the fleet
    private Planet origin;  // the planet from which the fleet was launched
    private Planet target; // the target planet
    public  short shipCount; // overall amount of ships
    private short remainingShips; // how many ships are left
    private double elapsed; // the time this fleet is on its way
    private double maxTime; // the maximum time a fleet is alive
    private float  speed; // the ships' speed multiplier
    private int color;
    
    /**
     * One x, y, z triple per ship, with z set to 0 here.
     */
    private float[] positions;
    private float[] velocities;
    public static FloatBuffer colors;

    private FloatBuffer vertices;
    
    private int drawIndex;

    /**
     * Holds x, y, radius triples for every planet except the target, filled by setTarget.
     */
    private float[] otherPlanets;

    public Fleet() {}
    
    public Fleet(short ships, Planet origin, Planet target, Player owner, Galaxy galaxy)
    {
        this.owner = owner;
        this.origin = origin;
        // Must run before the placement loop, which reads this.target to aim the rings.
        this.setTarget(target, galaxy);
        this.shipCount = ships;
        this.remainingShips = shipCount;
        this.speed = 1f;
        this.color = this.owner.color;
        this.elapsed = 0f;
        this.maxTime = 30000f;

        positions = new float[shipCount*3];
        velocities = new float[shipCount*3];
        
		int model_circle_radius = 22;
		
		float[] targetv = new float[2];
		int current_radius = origin.radius;
		targetv[0] = this.target.position[0] - this.origin.position[0];
		targetv[1] = this.target.position[1] - this.origin.position[1];
		// The tiny addend keeps the division finite when the origin and target share a position.
		double len = Math.sqrt(Math.pow(targetv[0], 2) + Math.pow(targetv[1], 2)) + 0.0000000000001;
		targetv[0] = (float) (targetv[0]/len);
		targetv[1] = (float) (targetv[1]/len);
		// ships are placed on circles around the origin, dpN slots per circle
		int dpN = Math.round((float) (current_radius*2*Math.PI)/model_circle_radius);
		// Counts the slots used on the current ring: for example, origin radius 35 gives dpN =
		// round(219.9/22) = 10 slots before the radius grows by 22.
		int dpC = 0;
		double rand = 0;
		int current_rdir = 1; // -1 left, +1 right
		
		for (int i=0; i<shipCount; i++)
		{
			if (dpC >= dpN)
			{
				current_radius += model_circle_radius;
				dpC=0;
				dpN = Math.round((float) (current_radius*2*Math.PI)/model_circle_radius);
				rand = 0;
			}
			
			// alternate sides while rotating away from the target direction
			current_rdir = -current_rdir;
			// With step s = 2π/dpN and the sign flipping for each ship, rand runs 0, +s, -s, +2s,
			// -2s, so ships fan out alternately on both sides of the target direction.
			rand += dpC * (dpN*dpC==0 ? 0 : 2f/dpN*Math.PI * current_rdir);
			
			// Rotates the unit target vector by rand, then scales it to the ring radius.
			float[] tvn = {
					(float) (targetv[0]*Math.cos(rand) - targetv[1]*Math.sin(rand)),
					(float) (targetv[1]*Math.cos(rand) + targetv[0]*Math.sin(rand)) };
			tvn[0] = tvn[0]*current_radius;
			tvn[1] = tvn[1]*current_radius;

			positions[i*3 +0] = this.origin.position[0] + tvn[0];
			positions[i*3 +1] = this.origin.position[1] + tvn[1];
			positions[i*3 +2] = 0.0f;

			velocities[i*3 +0] = 0f;
			velocities[i*3 +1] = 0f;
			velocities[i*3 +2] = 0f;
			
			dpC++;
		}
		// create color buffer, if textured ships are enabled
		if (Game.settings.gfx_texturedShips ) initColors();
        // create vertices
        initVertices();
    }
    
    private void setTarget(Planet target, Galaxy galaxy) {
    	this.target = target;

		// Sized for one fewer planet than the galaxy holds, so the target must appear in
		// galaxy.planets exactly once.
		otherPlanets = new float[3*(galaxy.planets.size()-1)];
        int i=0;
    	for (Planet p: (List<Planet>) galaxy.planets) {
    		if (p != target) {
    			otherPlanets[i*3 +0] = p.position[0];
    			otherPlanets[i*3 +1] = p.position[1];
    			otherPlanets[i*3 +2] = p.radius;
    			i++;
    		}
    	}    	
    }

    private void initColors()
    {
    	// Created once for all fleets and sized from the shipCount of the fleet that builds it
    	// first, with six floats per ship: a 0.5, 0, 0, 1 colour and then two 1.0 values.
    	if (colors == null) {
	        ByteBuffer tempBuffer = ByteBuffer.allocateDirect(shipCount * 4 * 6);
	        tempBuffer.order(ByteOrder.nativeOrder());
	        colors = tempBuffer.asFloatBuffer();
	        for (int i=0; i<shipCount; i++) {
	        	colors.put(0.5f); colors.put(0.0f); colors.put(0.0f); colors.put(1.0f);
	        	colors.put(1.0f); colors.put(1.0f);
	        }
	        colors.position(0);
    	}
    }
    
    private void initVertices()
    {
    	drawIndex = 0;
        // Each ship takes three vertices of three floats, at four bytes per float, and the buffer
        // uses native byte order as OpenGL requires.
        ByteBuffer tempBuffer = ByteBuffer.allocateDirect(shipCount * 4 * 9);
        tempBuffer.order(ByteOrder.nativeOrder());
        this.vertices = tempBuffer.asFloatBuffer();
        // Each ship is a triangle whose tip lies 4*5.5/3 ≈ 7.33 below the ship position, with base
        // corners 5.5 to either side and 5.5 above.
        float fleetsize = 5.5f;
        for (int i=0; i<shipCount; i++) {
	        this.vertices.put(positions[i*3 +0]); this.vertices.put(positions[i*3 +1]-4*fleetsize/3); this.vertices.put(0f);
	        this.vertices.put(positions[i*3 +0]-fleetsize); this.vertices.put(positions[i*3 +1]+fleetsize); this.vertices.put(0f);
	        this.vertices.put(positions[i*3 +0]+fleetsize); this.vertices.put(positions[i*3 +1]+fleetsize); this.vertices.put(0f);
        }
        // Rewinds the buffer so OpenGL reads from the first vertex.
        this.vertices.position(0);
    }
    
    public final void draw(GL10 gl)
    {
		// Splits the owner's packed colour into channels scaled to 0..1, with alpha forced to 1.
		gl.glColor4f(Color.red(color)/255f, Color.green(color)/255f, Color.blue(color)/255f, 1f);
        gl.glVertexPointer(3, GL10.GL_FLOAT, 0, this.vertices);
   		// Draws shipCount*3 vertices starting at drawIndex, which initVertices sets to 0.
   		gl.glDrawArrays(GL10.GL_TRIANGLES, drawIndex, this.shipCount * 3);
    }
    
    /**
     * Move the fleet one step forward.
     * @return true once all ships have arrived or the fleet's time is up.
     */
    public final boolean advance()
    {
        // For example, deltaTime 16 at speed 1 gives 0.045*16 = 0.72 units for this step.
        float movespeed = 0.045f * this.speed * Game.deltaTime;

    	// The returned count is treated as the ships that reached the target during this step.
    	int destroyed = move(positions, shipCount, target.position[0], target.position[1], target.radius, movespeed, otherPlanets, vertices);
        // Owners are compared by reference.
        if( target.owner != this.owner ) {
        	// remove ships from target
        	if( target.ships <= destroyed && destroyed > 0) {
        		// conquer
        		target.neutral = false;
        		target.owner = this.owner;
        		// The surplus becomes the garrison: 8 arrivals against 5 defenders leave 3, and
        		// exactly 5 arrivals take the planet with 0 ships.
        		target.ships = destroyed - target.ships;
        		// notify
        		Game.listener.planetConquered();
        	} else {
        		// attack
        		target.ships -= destroyed;
        	}
        } else {
        	// add ships to target
        	target.ships += destroyed;
        }
        // calculate remaining ships
        this.remainingShips -= destroyed;
        
        this.elapsed += Game.deltaTime;
        // Finishes when every ship has arrived or more than maxTime of deltaTime has passed, but a
        // fleet with zero ships never reports finished.
        return (this.remainingShips == 0 || elapsed > maxTime) && shipCount > 0;
    }
    
    /**
     * Implemented in the fleet library loaded by the static block; it receives this fleet's arrays
     * and vertex buffer and returns the arrival count.
     */
    native int move(float positions[], short num_ships, float target_x, float target_y, float planet_radius, float speed, float other_planets[], FloatBuffer vertices);
}
