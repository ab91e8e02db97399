package com.qs.pool.data.challenge;

public class Player {
	
	// Íæ¼ÒÃû³Æ
	public String name;
	
	// ÊÇ²»ÊÇÕæÊµÍæ¼Ò
	public boolean real;
	
	// ÓÃÀ´Ä£Äâ¹æÂÉ
	public float k;
	public float k2;
	
	// µ±Ç°¹Ø¿¨
	public int lvnow;
	
	public boolean dead;
	
	public Player(String name, float k, float k2){
		this.name = name;
		this.k = k;
		this.k2 = k2;
	}
	
	public Player(String name){
		this.name = name;
		real = true;
	}
	
	public void update(float time){
		if (real) {
			return;
		}
		// Time comes in seconds and is turned into minutes.
		time = time / 60;
		if(time <= 5){
			// Up to five minutes the line is 1 + k*minutes, after that it rises with slope k2. For example,
			// k=2 and k2=2 at 7 minutes gives 1+10+4 = 15.
			lvnow = (int)(1 + k * time);
		}else{
			lvnow = (int)((1 + k * 5) + (time-5)*k2);
		}
	}

}
