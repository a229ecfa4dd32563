/*
 * Builds a JFreeChart time-series line chart and writes it as a JPEG file. Each series is keyed by
 * name and placed on either the left value axis or an optional right one. The constructor creates
 * one empty series per name. It adds the right dataset and axis only when some name asks for it,
 * styles the axes and writes an initial image. addValue then files values per minute into the
 * named series, and makegraph rewrites the image at the stored size.
 */
package quadano;

import java.awt.Font;
import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.jfree.chart.ChartFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.ChartUtilities;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.DateAxis;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.time.Minute;
import org.jfree.data.time.TimeSeries;
import org.jfree.data.time.TimeSeriesCollection;

public class CO2GraphMin {
	
	/**
	 * 分単位のCO2ＣＣＭ用グラフ作成用
	 */

	
	private static final long serialVersionUID = 1L;

	ChartPanel chartPanel; // container
	
	public JFreeChart chart;
	TimeSeriesCollection dataLeft;// 左軸目盛り用
	TimeSeriesCollection dataRight;//　右軸目盛り用
	/**
	 * Scratch slot reused by the constructor loop and by every addValue call; after either, it
	 * holds the last series created or looked up.
	 */
	TimeSeries ts;
	
	File file;
	
	int width = 400;
	int height = 300;
	
	int maxItem = 60 * 24;// 各分単位のデータが１日分あり、それを余分に見積もったもの

	public String[] key;
	/**
	 * A value of 1 sends that series to the right axis; any other value, including 0, keeps it on
	 * the left.
	 */
	int[] axisNum;// 各データを左か右の軸目盛りにするかの分類用
	
	public XYPlot thisplot;
	
	// 空のコンストラクタ
	public CO2GraphMin(){
	}

	
	// 引数の意味
	//　０、折れ線グラフの名前群
	//　１、目盛りを左右どちらに振るか
	//　２、グラフの名前
	//　３、jpgファイルの出力先
	//　４、左Range軸（縦軸）の名前
	//　５、右Range軸（縦軸）の名前
	//　６、jpgファイル出力時の横サイズ
	//　７、jpgファイル出力時の縦サイズ
	//　８、最大グラフ描画個数
	public CO2GraphMin(String[] data_key,
					int[] _axisNumLeft,
					String title,
					String filename,
					String rangename1,
					String rangename2,
					int _width,
					int _height,
					int _maxItem
					){
		
		// 出力先ファイル
		file = new File(filename);
		// グラフ用データコレクションもろもろ
		dataLeft = new TimeSeriesCollection();// 左軸のラインの名称群
		dataRight = new TimeSeriesCollection();// 右軸のラインの名称群
		key = new String[data_key.length];// 先に線の名称のために領域を作成
		// _axisNumLeft must have at least as many entries as data_key, since index i pairs a name
		// with its axis choice.
		axisNum = new int[_axisNumLeft.length];

		// グラフファイルの横、縦サイズの指定
		width = _width;
		height = _height;
		// 右軸を使うかどうか
		boolean useAnotherAxis = false;
		
		
		// 折れ線の名称群を順順に作成して登録
		for(int i=0 ; i<data_key.length ; i++){
			
			// 目盛りを右左どちらにふるかの確認
			if( (axisNum[i] = _axisNumLeft[i])	== 1){
				// axisNum[i]に一つでも１がある場合は右の目盛りを使う
				useAnotherAxis = true;
			}
			
			// 各折れ線の名前の登録
			key[i] = new String(data_key[i]);
			
			// 折れ線の名前に合わせて登録していく（空の日時情報の登録）
			ts = new TimeSeries(data_key[i]);
			
			// axisNum[i]が１の場合は右の目盛りに登録
			if (axisNum[i] == 1){

				// The series is fetched back by its key to set the cap. Once a series holds more
				// than _maxItem items, JFreeChart drops the oldest.
				dataRight.addSeries(ts);
				// 時系列データの最大表示個数を設定
				dataRight.getSeries(data_key[i]).setMaximumItemCount(_maxItem);
				
			}
			else{

				dataLeft.addSeries(ts);
				// 時系列データの最大表示個数を設定
				dataLeft.getSeries(data_key[i]).setMaximumItemCount(_maxItem);
			}
			
		}

		// 左軸用のデータ／数値軸／線の色の名称群を登録
		// 左軸用のデータ認識用数値axisNum[n]が１の場合は、右用のグラフラインへ切り替え実行
		// 左軸用のセットアップ
		chart = ChartFactory.createTimeSeriesChart(
				title,
				"Time",
				rangename1,
                dataLeft,
                true,// 凡例を表示するか
                false,// ツールチップスを使うか
                false);// URLを使うか
		
		// 全体のプロパティーをthisplotへ
		thisplot = chart.getXYPlot();

		// The chart above is built over the left collection as dataset 0. The right collection
		// becomes dataset 1 only when at least one axis value was 1.
		NumberAxis anotherAxis = null;

		// 右軸用のデータ／数値軸／線の色の名称群を登録
		if (useAnotherAxis){
			// 拡張軸
			anotherAxis = new NumberAxis(rangename2);

			// 右軸の用途設定
			// anotherAxis を 右Rangeとして、Plotの右へ
			thisplot.setRangeAxis(1, anotherAxis);

			// 右軸用のデータセットをプロットに設定（右軸にデータ設定）
			thisplot.setDataset(1, dataRight);
			// 右軸用のデータセットを右軸に対応付け（domainは左軸のものと共通）
			thisplot.mapDatasetToRangeAxis(1, 1);
	        // Dataset 1 needs its own renderer to be drawn; the call above maps it to range axis 1
	        // while the time axis stays shared.
	        StandardXYItemRenderer renderer2 = new StandardXYItemRenderer();

	        // 右軸のデータ描写クラスを登録
	        thisplot.setRenderer(1, renderer2);
		}

		
		// チャート上諸デザインの設定
		chart.getTitle().setFont(new Font("MSUIGothic", Font.PLAIN, 14));
		chart.getLegend().setItemFont(new Font("MSUIGothic", Font.PLAIN, 10));
		// getRangeAxis() returns axis 0, the left one, so only its label gets this font.
		thisplot.getRangeAxis().setLabelFont(new Font("MSUIGothic", Font.PLAIN, 12));
		thisplot.getDomainAxis().setLabelFont(new Font("MSUIGothic", Font.PLAIN, 12));

		
		// 横軸の目盛りの表示設定（時分まで）
		DateAxis axis = (DateAxis)thisplot.getDomainAxis();
		axis.setAutoRange( true );
		// "H:mm" prints hours without a leading zero, for example 9:05.
		axis.setDateFormatOverride( new SimpleDateFormat( "H:mm") );
		
		// 縦軸は自動に
		thisplot.getRangeAxis().setAutoRange(true);

		
        // チャートパネルの作成
		chartPanel = new ChartPanel(chart);
		
		
		// 一度グラフを画像で出力
		makegraph();

	}
	
	

	// 受け取ったデータの時刻／Key名／データを設定
	public TimeSeries addValue(Date date, String _key, double _value){
		
		// 左軸用のデータ取得
		ts = dataLeft.getSeries(_key);
		// 登録されていない場合はnullが返る
		if (ts != null){
			// Minute truncates the date to its minute, so a second value in the same minute
			// replaces the first instead of adding a point.
			ts.addOrUpdate(new Minute(date), _value);
		}
		else{
			// 左軸に登録されていなければ、右軸用のデータ取得
			ts = dataRight.getSeries(_key);
			if (ts != null){
				ts.addOrUpdate(new Minute(date), _value);
			}
		}
		
		// Returns null when the key is in neither collection, and then the value is dropped.
		return ts;
	}
	
	
	// グラフを画像にして出力
	public boolean makegraph(){
		
		boolean success = true;
		try {
			// Overwrites the file with the chart rendered at the stored width and height.
			ChartUtilities.saveChartAsJPEG(file, chart, width, height);
		} catch (IOException e) {
			success = false;
		}

		// false only when saving threw an IOException.
		return success;
	}
	
}
