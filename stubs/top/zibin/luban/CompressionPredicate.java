// Stand-in for Luban's filter (top.zibin.luban): false leaves that image as it is.
package top.zibin.luban;

public interface CompressionPredicate {
    boolean apply(String path);
}
