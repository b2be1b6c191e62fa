/*
 * Declares a collection contract for BaseDanmaku items, a callback base for walking them, and
 * comparators that rank two items. Every comparator checks its flag a first, and when a is set it
 * returns 0 for any pair DanmakuUtils.g accepts, so a sorted set using it would keep only one of
 * such a pair.
 */
package master.flame.danmaku.danmaku.model;

import java.util.Comparator;

import master.flame.danmaku.danmaku.util.DanmakuUtils;

public interface IDanmakus {

    IDanmakus c(long start, long end);

    boolean e(BaseDanmaku item);
    
    boolean h(BaseDanmaku item);

    boolean i(BaseDanmaku item);

    void clear();

    boolean isEmpty();

    int size();

    void a(Consumer<? super BaseDanmaku, ?> consumer);
    
    IDanmakus d(long start, long end);

    BaseDanmaku b();

    BaseDanmaku g();
    
    void f(Consumer<? super BaseDanmaku, ?> consumer);

    public static abstract class Consumer<Type, R> {
        public abstract int a(Type obj);
        
        public void b() {
            
        }
        
        /**
         * Empty by default, so calling b or c on a subclass that does not override them does
         * nothing.
         */
        public void c() {
            
        }
        
        /**
         * Returns null unless overridden; DefaultConsumer fixes R to Void, for which null is the
         * only value.
         */
        public R d() {
            return null;
        }
    }
    
    public static abstract class DefaultConsumer<Type> extends Consumer<Type, Void> {

    }

    public static class BaseComparator implements Comparator<BaseDanmaku> {
        /**
         * Set only through b.
         */
        protected boolean a;

        public BaseComparator(boolean ignoreSameTime) {
            b(ignoreSameTime);
        }

        public void b(boolean ignoreSameTime) {
            this.a = ignoreSameTime;
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (a && DanmakuUtils.g(o1, o2))
                return 0;
            return DanmakuUtils.d(o1, o2);
        }
    }

    public static class TimeComparator extends BaseComparator {

        public TimeComparator(boolean ignoreSameTime) {
            super(ignoreSameTime);
        }

        /**
         * Delegates unchanged, so it orders exactly like BaseComparator.
         */
        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            return super.compare(o1, o2);
        }

    }

    public static class YPosComparator extends BaseComparator {

        public YPosComparator(boolean ignoreSameTime) {
            super(ignoreSameTime);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (a && DanmakuUtils.g(o1, o2))
                return 0;
            // Ascending by l(); Float.compare places NaN after every number and -0.0 before 0.0,
            // so the order stays total.
            return Float.compare(o1.l(), o2.l());
        }
    }

    public static class YPosDescComparator extends BaseComparator {

        public YPosDescComparator(boolean ignoreSameTime) {
            super(ignoreSameTime);
        }

        @Override
        public int compare(BaseDanmaku o1, BaseDanmaku o2) {
            if (a && DanmakuUtils.g(o1, o2))
                return 0;
            // Negating reverses the order: l() values 3.0 and 5.0 give 1 here, so 5.0 sorts first.
            return -1 * Float.compare(o1.l(), o2.l());
        }
    }
}
