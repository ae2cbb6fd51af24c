/*
 * Turns timing data into an AChartEngine Intent for either a line chart or a bubble chart. One
 * constructor takes a ChartRecords holding several named series, and the other takes a plain array
 * of totals that becomes one series. execute builds the dataset first and then calls
 * buildCategoryRenderer. The renderer reads MaxValue, which is set while the dataset is built, so
 * the renderer must be made after the data. The Line flag picks both the chart kind and what X
 * measures: day number for lines, hour of day for bubbles.
 */
package valrivia.tasktimer;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.Paint;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Random;

import org.achartengine.ChartFactory;
import org.achartengine.chart.PointStyle;
import org.achartengine.model.XYMultipleSeriesDataset;
import org.achartengine.model.XYValueSeries;
import org.achartengine.renderer.XYMultipleSeriesRenderer;
import org.achartengine.renderer.XYSeriesRenderer;

public class Chart_LineBubble{ //曲线和气泡图

	/**
	 * Thirteen fixed colours; series 0 to 12 take them by index, and later series get a random
	 * colour instead.
	 */
	public int[] Colors = new int[]{
		    Color.GREEN, Color.CYAN, Color.YELLOW, Color.RED,Color.GRAY,Color.rgb(255, 97, 0),Color.rgb(255, 250, 205),
		    Color.BLUE,Color.rgb(135, 206, 235),Color.rgb(218, 112, 214),Color.rgb(227, 207, 87),Color.rgb(255, 192, 203),Color.rgb(3, 168, 158)};//颜色列表 
	private XYMultipleSeriesDataset xyMultiSeriesDataset;
	private XYMultipleSeriesRenderer mRenderer;
	
	private Date DStart;
	private ChartRecords CR;
	private boolean Line; //true曲线 false气泡
	private String Title;
	private int DateCount;
	private SimpleDateFormat df = new SimpleDateFormat("yyyy-MM-dd");
	
	/**
	 * Largest Y of the single series; it is set only in execute's single-series branch and read
	 * when sizing the Y axis.
	 */
	private double MaxValue;
	/**
	 * True when built from an int array, which makes one series and never reads CR.
	 */
	private boolean SimpleSerie;
	private int[] YValues;
	
	public Chart_LineBubble(ChartRecords chartRecords,String chartTitle,boolean ChartType){
		CR=chartRecords;
		Title= chartTitle ;
		Line=ChartType;
		SimpleSerie=false;
	}
	
	public Chart_LineBubble(int[] Y,String chartTitle,boolean ChartType){
		YValues=Y;
		Title= chartTitle ;
		Line=ChartType;
		SimpleSerie=true;
	}
	
	public Intent execute(Context context) {
	 	 	 	 
		 //显示数据形状	    
	 	  xyMultiSeriesDataset = new  XYMultipleSeriesDataset ();//所有显示数据的序列
	 		
	 	 if (SimpleSerie==true){
	 		XYValueSeries SumSeries=new XYValueSeries("总时长统计"); //所有时间片段长度信息
	 		for(int i=0;i<YValues.length;i++){
	 			// Point i sits at X=i+1, so seven totals occupy X 1 to 7.
	 			SumSeries.add(i+1,YValues[i]); //以第几天为横坐标
	 		}
	 		// buildCategoryRenderer derives the Y axis top from this value, so a maximum of 600
	 		// gives a top of 660.
	 		MaxValue=SumSeries.getMaxY();
	 		xyMultiSeriesDataset.addSeries(SumSeries); //添加数据到数据集合		
	 	 }
	 		
	 	
	 	 else{  //多序列	
	 		 
	 		GetTimeLength TL=new GetTimeLength();
	 		// One series per row of CR.RI, named from CR.SeriesName at the same index, so
	 		// SeriesName needs at least as many entries as RI has rows.
	 		XYValueSeries[] xyValueSeries= new  XYValueSeries[CR.RI.length];
	 		
	 		if (Line==true){
	 			for(int i=0;i<xyValueSeries.length;i++){
		 			xyValueSeries[i]=new XYValueSeries(CR.SeriesName[i]);
		 			for(int j=0;j<CR.RI[i].length;j++){ 
		 				
		 				// Y is the record's TimeLength and X is its position j+1 within its row.
		 				xyValueSeries[i].add(j+1,CR.RI[i][j].TimeLength); //以第几天为横坐标
		 			}
		 			xyMultiSeriesDataset.addSeries(xyValueSeries[i]); //添加数据到数据集合		
		 		}		
	 		}
	 		else{
		 		for(int i=0;i<xyValueSeries.length;i++){
		 			xyValueSeries[i]=new XYValueSeries(CR.SeriesName[i]);
		 			// Every bubble series gets the same min and max points at negative X. That is
		 			// below any X axis minimum set in buildCategoryRenderer, which never goes
		 			// under 0, so every series spans CR.MinLength to CR.MaxLength while these
		 			// points stay off screen.
		 			xyValueSeries[i].add(-2.5,CR.MinLength,CR.MinLength);//控制点（不会画出来）
		 			xyValueSeries[i].add(-1.5,CR.MaxLength,CR.MaxLength);//控制点（不会画出来）
		
		 			for(int j=0;j<CR.RI[i].length;j++){ 			
		 				// Bubble X is the midpoint hour from GetMidHour, so a record from 08:00:00
		 				// to 10:00:00 sits at 9.0; TimeLength serves as both the Y value and the
		 				// bubble value.
		 				xyValueSeries[i].add(TL.GetMidHour(CR.RI[i][j].tStart,CR.RI[i][j].tEnd),CR.RI[i][j].TimeLength,CR.RI[i][j].TimeLength); //以时段中点为横坐标
		 			}
		 			xyMultiSeriesDataset.addSeries(xyValueSeries[i]); //添加数据到数据集合		
		 		}
	 		}
	 	 		 	
	 		 
		 	
	 	 }
	 									 
		 // Built only after the dataset because the axis ranges read MaxValue and CR.
		 XYMultipleSeriesRenderer mRenderer = buildCategoryRenderer();  //显示样式定义
		 		 
		 Intent intent;
		 if (Line==true) intent = ChartFactory.getLineChartIntent(context, xyMultiSeriesDataset, mRenderer,"");
		 else intent = ChartFactory.getBubbleChartIntent(context, xyMultiSeriesDataset, mRenderer,"");
		 
		 return intent;
	}
		 
	
	
	
	/**
	 * Sets the shared axes, labels and background, then adds one XYSeriesRenderer per series in
	 * series order, so the renderer at index i styles dataset series i.
	 */
	protected XYMultipleSeriesRenderer buildCategoryRenderer() {
		float TextAxis=20;
	    
		mRenderer = new XYMultipleSeriesRenderer();
	    mRenderer.setMargins(new int[] { 30, 30, 30, 30 });
	    mRenderer.setOrientation(XYMultipleSeriesRenderer.Orientation.HORIZONTAL);
        
        mRenderer.setXTitle(Line==true?"第x天":"时段/小时");//x轴标题
	    mRenderer.setYTitle("时长/分钟");//y轴标题
	    mRenderer.setAxisTitleTextSize(TextAxis);//坐标轴标题字号
	    mRenderer.setChartTitle(Title);//图表标题
	    mRenderer.setChartTitleTextSize(TextAxis+5);
        mRenderer.setLabelsTextSize(15);//坐标周标注字号
        mRenderer.setLegendTextSize(TextAxis);//图例文字大小
        mRenderer.setPointSize(5);//标注形状的大小
    
	    //---轴范围---：x轴范围、y轴范围要包含数据最大值，且最大值内的刻度不能太多了，否则标注字串会堆叠，因此y轴上限取最大值的110%
	    if (SimpleSerie==true){
	    	mRenderer.setLegendHeight(50);//图例高度
	    	mRenderer.setXAxisMin(0);
	 	    // The axis runs one step past each end of 1..n, so 7 totals give an axis of 0..8 with
	 	    // 8 labels.
	 	    mRenderer.setXAxisMax(YValues.length+1);
	 	    mRenderer.setXLabels(YValues.length+1);
	 	    mRenderer.setYAxisMax(MaxValue*1.1);
	    }
	    else{
	    	
		    // The legend grows by 35 for every four series through integer division: 9 series give
		    // 50+2*35=120.
		    mRenderer.setLegendHeight(50+(int)Math.floor(CR.RI.length/4)*35);
		    
		 	// The bubble X axis is padded by two hours on each side and clamped to 0..24: MinHour
		 	// 8 and MaxHour 21 give 6..23, and MinHour 1 gives 0.
		 	mRenderer.setXAxisMin(Line==true?0:(CR.MinHour>2?CR.MinHour-2:0));
		 	// The line X range uses CR.RI[0].length, so every row must be no longer than the first
		 	// row for all its points to fit.
		 	mRenderer.setXAxisMax(Line==true?(CR.RI[0].length+1):(CR.MaxHour<22?CR.MaxHour+2:24));
		 	mRenderer.setXLabels(Line==true?(CR.RI[0].length+1):12);
		 	mRenderer.setYAxisMax(CR.MaxLength*1.1);//Y最大值 

	    }
	    mRenderer.setYAxisMin(0);//Y最小值
	    mRenderer.setYLabels(10);//Y轴的刻度数
	 	    
	    //-----标注文字设置----
	    mRenderer.setYLabelsAlign(Paint.Align.RIGHT);//y轴标注文字对齐方式
	    mRenderer.setYLabelsPadding(5);//y轴标注距离Y轴的距离
	    mRenderer.setYLabelsVerticalPadding(15);
	    mRenderer.setXLabelsPadding(5);
	    mRenderer.setXLabelsAlign(Paint.Align.CENTER);
        
	    mRenderer.setShowGrid(true);
	    mRenderer.setPanEnabled(false, false);//禁止拖动
	    
	    mRenderer.setApplyBackgroundColor(true); //背景颜色	    
	    mRenderer.setBackgroundColor(Color.BLACK);//背景色

	    // One renderer per dataset series; the single-series case needs exactly one.
	    int RendererCount=SimpleSerie==true?1:CR.RI.length;
	    XYSeriesRenderer [] xyRenderer=new XYSeriesRenderer [RendererCount];
	    
	    //数据序列单一颜色设置：
	    // Seeded with the current time, so colours past the 13th change on each call.
	    Random ColorRandom = new Random(new Date().getTime());//随机颜色产生对象
        	 
	    for(int i=0;i<RendererCount;i++){	    
		     xyRenderer[i] = new XYSeriesRenderer();   
		     // Random colours use channel values from 0 to 180 in steps of 20.
		     if (i<=12) xyRenderer[i].setColor(Colors[i]);
		     else xyRenderer[i].setColor(Color.rgb(20*ColorRandom.nextInt(10),20*ColorRandom.nextInt(10),20*ColorRandom.nextInt(10)));	     
		     
		     //数据点的显示形状：
		     xyRenderer[i].setPointStyle(PointStyle.SQUARE);
		     xyRenderer[i].setLineWidth(3);
		    //数据值的显示设置（时长）：
		     xyRenderer[i].setDisplayChartValues(true);
			 xyRenderer[i].setChartValuesTextSize(10); //数据文字大小
			 xyRenderer[i].setFillPoints(false);
			 xyRenderer[i].setDisplayChartValuesDistance(5);
			 xyRenderer[i].setChartValuesSpacing(10);
			 xyRenderer[i].setDisplayBoundingPoints(false);
			 //注意margins，也不能太大，也要防止文字堆叠的问题
		    //图例：
		     xyRenderer[i].setPointStrokeWidth(1);
		     xyRenderer[i].setShowLegendItem(true);
		     //将渲染器放入复合渲染器集合  
		     mRenderer.addSeriesRenderer(xyRenderer[i]);
	    }
		return   mRenderer;	
      }	
}
