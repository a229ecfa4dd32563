import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import initfile.AnalyzeParameter;
import quadano.CalcResult;
import quadano.Data;
import quadano.GaussNewtonCalculation;

import java.io.File;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Random;

import org.junit.Test;

/** The ventilation fit: samples made from the model with known rates give those rates back. */
public class VentilationFitTest {
	static final double N = 2, K = 50000, V = 1000, OUT = 400, C0 = 1500;

	/** Inside CO2 of the model t hours after the first sample. */
	static double model(double t){
		return OUT + K * (1 - Math.exp(-N * t)) / (N * V) + (C0 - OUT) * Math.exp(-N * t);
	}

	/** Samples every five minutes for two hours from the model, with noise of the given size. */
	static ArrayList<Data> modelSamples(double outReading, double noise){
		Random random = new Random(1);
		ArrayList<Data> data = new ArrayList<Data>();
		for(int i = 0; i <= 24; i++){
			double t = i * 5 / 60.0;
			data.add(new Data(t, outReading, i == 0 ? model(t) : model(t) + noise * random.nextGaussian()));
		}
		return data;
	}

	static GaussNewtonCalculation fit(ArrayList<Data> data, int co2source){
		GaussNewtonCalculation gc = new GaussNewtonCalculation(data, new AnalyzeParameter(V, 1, 1000, 50, co2source), System.currentTimeMillis(), false);
		gc.calculation();
		return gc;
	}

	@Test
	public void fitGivesModelRatesAndWritesGraphAndText() throws Exception {
		String day = new SimpleDateFormat("_yyyy_MM_dd").format(new Date());
		new File("calc" + day + ".txt").delete();
		new File("Graph" + day + ".jpg").delete();

		CalcResult calc = fit(modelSamples(OUT, 0), 0).calc;
		assertEquals(N, calc.ventilation, 1e-6);
		assertEquals(K, calc.co2Add, 1e-3);
		assertEquals(0, calc.standardError, 1e-6);

		assertTrue(new File("Graph" + day + ".jpg").length() > 0);
		String text = new String(Files.readAllBytes(new File("calc" + day + ".txt").toPath()), "UTF-8");
		assertTrue(text, text.contains("データ数　：　25"));
		assertTrue(text, text.contains("換気回数　:　2　回 / hour"));
		assertTrue(text, text.contains("CO2発生速度　:　50000　mL / hour"));
	}

	@Test
	public void noisySamplesGiveTheirStandardError() {
		CalcResult calc = fit(modelSamples(OUT, 5), 0).calc;
		assertEquals(N, calc.ventilation, 0.1);
		assertTrue(calc.standardError > 3 && calc.standardError < 7);
	}

	@Test
	public void fixedOutsideValueReplacesTheReadings() {
		// Index 11 of the outside CO2 box is a fixed 400 ppm; the readings themselves are off.
		GaussNewtonCalculation gc = fit(modelSamples(0, 0), 11);
		assertEquals(OUT, gc.co2OutAve, 0);
		assertEquals(N, gc.calc.ventilation, 1e-6);
	}
}
