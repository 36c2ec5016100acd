package candle.fw.pres.adapters;

/**
 * One gauge of a gauge view, as GaugeAdapter.createGaugeComponent makes it.
 */
public interface GaugeComponent
{
} // interface GaugeComponent
