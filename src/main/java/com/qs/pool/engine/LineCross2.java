package com.qs.pool.engine;

import com.badlogic.gdx.math.Vector2;

/*
 *线段与圆碰撞检测（即球和直线碰撞检测）
 */
public class LineCross2 {
	
	/**线段，与圆 碰撞检测
	 * @param lineStartPoint 直线开始点
	 * @param lineEndPoint 直线结束点
	 * @param center   圆球球心位置
	 * @param r2  圆球半径的平方 可以少一个开平方运算
	 * @param FirstPoint 如果线段与圆有唯一交点 ，就用FirstPoint返回交点位置
	 * 如果线段与圆有两个交点 用FirstPoint和SecPoint返回交点位置
	 * @param SecPoint 第二个交点
	 * @return 返回线段和圆的相交情况: 0表示不相交  1表示有一个交点(FirstPoint)  2表示有FirstPoint和SecPoint两个交点
	 */
	public static int LineInterCircle(Vector2 lineStartPoint,Vector2 lineEndPoint,Vector2 center,double r2,Vector2 FirstPoint,Vector2 SecPoint)   {	    
	
		// Returns the number of crossings between segment start-end and the circle of squared
		// radius r2; FirstPoint always holds the one nearer the start. A zero-length segment
		// divides by zero below, giving NaN components.
		float disP1P2;
		float factor ;
		Vector2 vec = new Vector2(); //S1P2方向向量
		Vector2 vecS1C = new Vector2(); //S1点到圆心C 向量
		double squareDist=0; //臂长平方和（正好等于半斜边的平方)
		double squareLen1=0; //第一个边平方
		double Dist=0;
		float vecDist=0;
		int state=0;
	
		disP1P2= (float)Math.sqrt( (lineEndPoint.x- lineStartPoint.x)* (lineEndPoint.x-lineStartPoint.x)
				 +(lineEndPoint.y-lineStartPoint.y)* (lineEndPoint.y-lineStartPoint.y) );
	
	
		vec.x=(lineEndPoint.x-lineStartPoint.x)/disP1P2; //单位向量
		vec.y=(lineEndPoint.y-lineStartPoint.y)/disP1P2;
	
		vecS1C.x=center.x-lineStartPoint.x;
		vecS1C.y=center.y-lineStartPoint.y;
	
		 //臂长平方和拿做斜边
		squareDist=vecS1C.x*vecS1C.x+vecS1C.y*vecS1C.y;
	
		//直角三角形 第一个边的平方 (方向向量点乘 向量S1C)
		factor=vec.x*vecS1C.x+vec.y*vecS1C.y;
	
	
		  squareLen1=factor*factor;
		  // Squared half-chord length: r2 minus the squared distance from the centre to the line.
		  // Example: r2=4, centre at distance 1 gives 3, so the crossings lie sqrt(3) either side
		  // of the foot.
		  Dist=r2-squareDist+ squareLen1; //另外边的平方
	
		  //允许误差 >=0  
		  if ((Dist+0)<0) return state; //无解 直线与圆不相交 
	
		  // Dist of exactly 0 (tangent) makes both parameters equal, so both tests can pass and
		  // the same point is returned twice with state 2.
		  vecDist = (float)Math.sqrt(Dist);
		  state=0;
		  //第一个与圆 的相交点
		  if ( ( (factor- vecDist)-0)>-0.000001f && ((factor-vecDist)-disP1P2) < 0.000001f )  {
						
				FirstPoint.x= lineStartPoint.x+ (factor- vecDist)*vec.x;
				FirstPoint.y= lineStartPoint.y+ (factor- vecDist)*vec.y;				
				
				state=1;
		  }
		//调整范围  默认精度可以调整 
		  //第二个与圆 的相交点
		  if ( ((factor+vecDist)-0)>-0.000001f && ((factor+vecDist)-disP1P2)<0.000001f )  {
			  	// If the near crossing lay outside the segment, the far one becomes the only
			  	// result and goes into FirstPoint.
			  	if (state==0) {
			  					  FirstPoint.x= lineStartPoint.x+ (factor+ vecDist)*vec.x;
			  					  FirstPoint.y= lineStartPoint.y+ (factor+ vecDist)*vec.y;

					  }
			  	else {
					  SecPoint.x = lineStartPoint.x+ (factor+ vecDist)*vec.x;
					  SecPoint.y= lineStartPoint.y+	(factor+ vecDist)*vec.y;	
			  	
			  	}
			  	state++;	    
		  }
		  
		 return state;
	}

}
