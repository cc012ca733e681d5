/*
 * Abstract planet owner driven by code: passes 2 to Entity, colours itself red and holds a target
 * planet.
 */
package app.ai;

import android.graphics.Color;

import game.conquest.Entity;
import game.conquest.Planet;

public abstract class Behavior extends Entity
{
    public Planet target;

    public Behavior()
    {
        super((short)2);
        color = Color.RED;
    }
}
