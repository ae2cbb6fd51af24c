/*
 * Builds an AChartEngine pie chart Intent from parallel arrays of names and second totals. Each
 * slice is labelled with its name and the duration formatted by GetTimeLength, and its size is the
 * raw seconds value. execute picks a colour for each slice, then buildCategoryRenderer turns those
 * colours into series renderers in the same order as the slices.
 */
package valrivia.tasktimer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;

import java.util.Date;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.model.CategorySeries;
import org.achartengine.renderer.DefaultRenderer;
import org.achartengine.renderer.SimpleSeriesRenderer;

public class Chart_Pie { //饼图
	
	public int[] Colors = new int[]{
		    Color.GREEN, Color.CYAN, Color.YELLOW, Color.RED,Color.GRAY,Color.rgb(255, 97, 0),Color.rgb(255, 250, 205),
		    Color.BLUE,Color.rgb(135, 206, 235),Color.rgb(218, 112, 214),Color.rgb(227, 207, 87),Color.rgb(255, 192, 203),Color.rgb(3, 168, 158)};//颜色列表 
	
	private String[] names;
	private double[] Seconds;
	private String Title;
	/**
	 * Names and seconds are read by the same index, so GotSeconds needs at least as many entries
	 * as GotNames.
	 */
	public Chart_Pie(String[] GotNames,double[] GotSeconds,String chartTitle){
		names=GotNames;
		Seconds=GotSeconds;
		Title= chartTitle ;
	}
			
	public Intent execute(Context context) {
		
		 int[] TempColors = new int[names.length]; //颜色
 	 	 Random ColorRandom = new Random(new Date().getTime());//随机颜色产生对象
 	 	 
		 CategorySeries distributionSeries = new CategorySeries("");
		 //设置每块所占百分比和颜色
		 GetTimeLength TL=new GetTimeLength();
		 for(int i=0;i<names.length;i++){
			// 3725 seconds shows as Name[01:02:05]; any fraction of a second is dropped before
			// formatting.
			distributionSeries.add(names[i]+"["+TL.SecondToStr((int)Seconds[i])+"]", Seconds[i]);
			if (i<=12) TempColors[i]=Colors[i];  
			else TempColors[i]=Color.rgb(20*ColorRandom.nextInt(10),20*ColorRandom.nextInt(10),20*ColorRandom.nextInt(10));
		 }
		
		 DefaultRenderer mRenderer=buildCategoryRenderer(TempColors);
		 Intent intent = ChartFactory.getPieChartIntent(context, distributionSeries, mRenderer,"");
		 return intent;
		}
			
	protected DefaultRenderer buildCategoryRenderer(int[] colors) {
		//默认设置
		DefaultRenderer renderer = new DefaultRenderer();
	    renderer.setApplyBackgroundColor(true);//应用背景色
	    renderer.setLabelsTextSize(12); //块标签字号
	    renderer.setChartTitle(Title);//字符串类型的统计图名
	    renderer.setChartTitleTextSize(23); //统计图名称字号
	    renderer.setBackgroundColor(Color.BLACK);
	    renderer.setLabelsColor(Color.WHITE);//块标签颜色
	    renderer.setLegendTextSize(20);//底部说明文字字号
	    // The legend adds 35 for every three names through integer division: 7 names give 120.
	    renderer.setLegendHeight(50+(int)Math.floor(names.length/3)*35);//图例高度
	    for (int color : colors) {
	      SimpleSeriesRenderer r = new SimpleSeriesRenderer();
	      r.setColor(color);
	      renderer.addSeriesRenderer(r);
	     }
	     return renderer;
     }
    
}
