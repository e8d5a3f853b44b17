/*
 * Turns raw heuristic values into bounded scores: each value is checked against an expected range,
 * multiplied by a stretch factor and squashed by tanh into the open interval (-1, 1). The
 * transformer can be used directly as a Function, or the static factories can wrap field
 * valuations from FieldValuation into composite heuristics that feed each valuation's result
 * through such a transformer. Range checks never reject a value: out-of-range or non-finite values
 * are only logged at FINE through the UtilityComputer logger. The constructor asserts run only
 * when assertions are enabled.
 */
package quarolix.game.computer;

import java.util.logging.Level;

import orbital.logic.functor.Function;
import orbital.math.Values;
import orbital.math.functional.Functions;

public class StandardHeuristicTransformer implements Function, java.io.Serializable {
    
    private static final long serialVersionUID = -1162645223201713047L;

    private static final Values vf = Values.getDefaultInstance();

    /**
     * Stretch must be finite and neither bound may be NaN; a rangeMin of +infinity or a rangeMax
     * of -infinity would put every finite value out of range, so those are rejected too.
     */
    public StandardHeuristicTransformer(double stretch, double rangeMin, double rangeMax) {
        assert
                !Double.isNaN(stretch) && !Double.isInfinite(stretch) : "real stretch value "+stretch;
        assert
                !(Double.isNaN(rangeMin) || Double.isNaN(rangeMax)) : "validation range "+rangeMin+" to "+rangeMax+" does not contain "+Double.NaN;
        assert
                rangeMin < Double.POSITIVE_INFINITY : "min "+rangeMin+" < infinity";
        assert
                rangeMax > Double.NEGATIVE_INFINITY : "max "+rangeMax+" > -infinity";

        this.stretch = stretch;
        this.rangeMin = rangeMin;
        this.rangeMax = rangeMax;
    }

    public double getStretch() {
        return stretch;
    }
    public void setStretch(double stretch) {
        this.stretch = stretch;
    }
    private double stretch;

    public double getRangeMin() {
        return rangeMin;
    }
    public void setRangeMin(double rangeMin) {
        this.rangeMin = rangeMin;
    }
    private double rangeMin;

    public double getRangeMax() {
        return rangeMax;
    }
    public void setRangeMax(double rangeMax) {
        this.rangeMax = rangeMax;
    }
    private double rangeMax;

    /**
     * Expects a Number, otherwise a ClassCastException is thrown. For example, stretch 0.5 and
     * value 2 give tanh(1.0), about 0.76. A value above rangeMax is still transformed after being
     * logged.
     */
    public Object apply(Object value) {
        double dvalue = ((Number)value).doubleValue();
        validate(dvalue, rangeMin, rangeMax, this+" calculated "+dvalue+" *"+stretch);
        return squash(stretch*dvalue);
    }

    /**
     * Builds one composite heuristic per valuator, pairing the i-th valuator with the i-th stretch
     * and bounds. A null bounds array means unbounded on that side: it is filled with -infinity or
     * +infinity, so validate never logs on that side. All arrays must match the valuator count, or
     * an IllegalArgumentException is thrown.
     */
    public static java.util.List createHeuristics(double[] stretches, double[] rangeMins, double[] rangeMaxs, java.util.List valuators) {
        if (rangeMins == null) {
            rangeMins = new double[stretches.length];
            java.util.Arrays.fill(rangeMins, Double.NEGATIVE_INFINITY);
        }
        if (rangeMaxs == null) {
            rangeMaxs = new double[stretches.length];
            java.util.Arrays.fill(rangeMaxs, Double.POSITIVE_INFINITY);
        }
        if (valuators.size() != stretches.length) {
            throw new IllegalArgumentException("incompatible array lengths of " + "figureValuators" + " ("+valuators.size()+") and " + "stretchingFactors" + " ("+stretches.length+")");
        }
        if (valuators.size() != rangeMins.length) {
            throw new IllegalArgumentException("incompatible array lengths of " + "figureValuators" + " ("+valuators.size()+") and " + "rangeMin" + " ("+rangeMins.length+")");
        }
        if (valuators.size() != rangeMaxs.length) {
            throw new IllegalArgumentException("incompatible array lengths of " + "figureValuators" + " ("+valuators.size()+") and " + "rangeMax" + " ("+rangeMaxs.length+")");
        }

        java.util.List valuations = FieldValuation.createInstances(valuators);

        for (int i=0; i<valuations.size(); i++) {
            // Each valuation is replaced in place by the composition of its transformer and that
            // valuation, so the returned list holds the composite heuristics.
            valuations.set(i, compose(new StandardHeuristicTransformer(stretches[i],rangeMins[i],rangeMaxs[i]), (Function)valuations.get(i)));
        }
        return valuations;
    }
    /**
     * Single-valuator counterpart of createHeuristics; here the bounds get no null handling.
     */
    public static Function createHeuristic(double stretch, double rangeMin, double rangeMax, Function valuator ) {
        return compose(new StandardHeuristicTransformer(stretch,rangeMin,rangeMax), FieldValuation.createInstance(valuator));
    }

    /**
     * tanh keeps the result strictly between -1 and 1 and is odd, so the sign of the stretched
     * value is kept and 0 maps to 0.
     */
    public static final Object squash(double value) {
        return Functions.tanh.apply(vf.valueOf(value));
    }

    // logs values that are irreal or lie outside [min, max]
    static final void validate(double value, double min, double max, String description) {
        assert
                !(Double.isNaN(min) || Double.isNaN(max)) : "validation range "+min+" to "+max+" does not contain "+Double.NaN;
        assert
                min < Double.POSITIVE_INFINITY : "min "+min+" < infinity";
        assert
                max > Double.NEGATIVE_INFINITY : "max "+max+" > -infinity";

        // NaN and infinities are reported first, because every comparison with NaN is false and
        // such a value would slip past the bound checks below.
        if (Double.isNaN(value) || Double.isInfinite(value)) {
            UtilityComputer.logger.log(Level.FINE, "{0} irreal {1}", new Object[]{
                new Double(value),
                description
            });
        } else if (value < min && !orbital.math.MathUtilities.equals(value, min, 1e-2)) {
            UtilityComputer.logger.log(Level.FINE, "{0}<{1}, {2}", new Object[]{
                new Double(value),
                min == Double.NEGATIVE_INFINITY ? "-infinity" : new Double(min),
                description
            });
        } else if (value > max && !orbital.math.MathUtilities.equals(value, max, 1e-2)) {
            UtilityComputer.logger.log(Level.FINE, "{0}>{1}, {2}", new Object[]{
                new Double(value),
                max == Double.POSITIVE_INFINITY ? "+infinity" : new Double(max),
                description
            });
        }
    }

    /**
     * Also serves as the prefix of validation messages, giving text such as "squash calculated 3.0
     * *0.5".
     */
    public String toString() {
        return "squash";
    }

    private static Function compose(Function transformer, Function valuator) {
        return new CompositeStandardHeuristic(transformer, valuator);
    }
    /**
     * Base for heuristics that compute an interim result themselves and hand it to transform. That
     * method applies the same checks and squashing as apply, but with parameters fixed at
     * construction.
     */
    abstract static class StandardHeuristicPart implements StandardHeuristic, java.io.Serializable {
        private static final long serialVersionUID = 6637932522584870818L;

        private final double stretch;
        private final double rangeMin;
        private final double rangeMax;
        
        public StandardHeuristicPart(double stretch, double rangeMin, double rangeMax) {
            assert
                    !Double.isNaN(stretch) && !Double.isInfinite(stretch) : "real stretch value "+stretch;
            assert
                    !(Double.isNaN(rangeMin) || Double.isNaN(rangeMax)) : "validation range "+rangeMin+" to "+rangeMax+" does not contain "+Double.NaN;
            assert
                    rangeMin < Double.POSITIVE_INFINITY : "min "+rangeMin+" < infinity";
            assert
                    rangeMax > Double.NEGATIVE_INFINITY : "max "+rangeMax+" > -infinity";

            this.stretch = stretch;
            this.rangeMin = rangeMin;
            this.rangeMax = rangeMax;
        }

        protected Object transform(double interimResult) {
            validate(interimResult, rangeMin, rangeMax, this+" calculated "+interimResult+" *"+stretch);
            return squash(stretch*interimResult);
        }
    }

}
