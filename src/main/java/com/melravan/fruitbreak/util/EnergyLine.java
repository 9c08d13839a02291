/*
 * A line primitive that stores an energy amount, clamped so it is never below zero; no upper bound
 * applies and the line's geometry is left as it is.
 */
package com.melravan.fruitbreak.util;

import org.andengine.entity.primitive.Line;
import org.andengine.opengl.vbo.VertexBufferObjectManager;

public class EnergyLine extends Line {
	private float energyNum;

	public EnergyLine(float pX1, float pY1, float pX2, float pY2, VertexBufferObjectManager pVertexBufferObjectManager) {
		super(pX1, pY1, pX2, pY2, pVertexBufferObjectManager);
	}
	
	public void setEnergyNum(float energyNum) {
		this.energyNum = energyNum;
		// For example, -3.5 is stored as 0.
		if(this.energyNum < 0) {
			this.energyNum = 0;
		}
	}
	
	public float getEnergyNum() {
		return energyNum;
	}

}
