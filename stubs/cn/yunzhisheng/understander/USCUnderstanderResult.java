// Stand-in for the speech SDK's understanding result (cn.yunzhisheng, not served by any registry);
// the stand-in engine never produces one.
package cn.yunzhisheng.understander;

public class USCUnderstanderResult {
}
