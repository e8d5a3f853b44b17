/*
 * Chooses a move for the player whose turn it is by running an alpha-beta search to a set depth,
 * scoring fields with a utility function. The utility is either passed in or deserialized from a
 * classpath resource. apply marks the current player as our league on the field during the search
 * and clears it afterwards. Each search builds a fresh AlphaBetaPruning from the current maxDepth
 * and utility, so setter changes take effect from the next call.
 */
package quarolix.game.computer;

import java.io.BufferedInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.ObjectInputStream;
import java.util.logging.Level;
import java.util.logging.Logger;

import orbital.game.AdversarySearch;
import orbital.logic.functor.Function;
import orbital.util.InnerCheckedException;

public class UtilityComputer implements Function {
    static final Logger logger = Logger.getLogger( UtilityComputer.class.getName());

    private Function utility;
    private int maxDepth;
    
    public UtilityComputer(int maxDepth, Function utility) {
        this.maxDepth = maxDepth;
        this.utility = utility;
    }
    /**
     * The path is resolved from the classpath root by prefixing '/'. A missing resource raises
     * IOException, and an unknown serialized class is rethrown wrapped in InnerCheckedException.
     */
    public UtilityComputer(int maxDepth, String filePath) throws IOException {
        this.maxDepth = maxDepth;
        try (InputStream codeResource = getClass().getResourceAsStream('/'+filePath)) {
        if (codeResource == null) throw new IOException ("no such resource /"+filePath+" for loader of "+getClass());
        ObjectInputStream codeInput = new ObjectInputStream(new BufferedInputStream(codeResource));
        this.utility = (Function) codeInput.readObject();
        codeInput.close();
        } catch (ClassNotFoundException ex) {throw new InnerCheckedException(ex);}
    }

    public Function getUtility() {
        return utility;
    }
    protected void setUtility(Function utility) {
        this.utility = utility;
    }


    public int getMaxDepth() {
        return maxDepth;
    }
    public void setMaxDepth(int maxDepth) {
        this.maxDepth = maxDepth;
    }

    /**
     * The argument must be a quarolix Field. Our league is set to the mover before searching and
     * reset to 0 afterwards, so after a normal return the field has no league set.
     */
    public Object apply(Object field) {
        Field fie = (Field) field;
        Level messageLevel = Level.FINER;
        String turnstring = ""+(fie.getTurn());
        logger.log(messageLevel, "AI {0} action '{'", new Object[]{turnstring});
        fie.setOurLeague(fie.getTurn());
        assert fie.getOurLeague()>0 : "our league is not just no one";
        AdversarySearch.Option action = solve(fie);
        assert action!=null : "computers should evaluate to anything at least";
        fie.setOurLeague(0);
        logger.log(messageLevel, "} AI {0} will perform: {1}", new Object[]{turnstring, action});
        return action;
    }

    protected AdversarySearch.Option solve(Field field) {
        return new AlphaBetaPruning(getMaxDepth(), getUtility()).solve(field);
    }
    /**
     * Lets callers holding an orbital.game.Field reach the overridable solve; the cast fails for
     * any other Field type.
     */
    protected final AdversarySearch.Option solve(orbital.game.Field field) {
        return solve((Field)field);
    }

    public String toString() {
        return getClass().getName()+"[maxDepth="+maxDepth+", utility="+utility+"]";
    }

}
