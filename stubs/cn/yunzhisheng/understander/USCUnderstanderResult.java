package cn.yunzhisheng.understander;

/*
 * Stand-in for the Yunzhisheng speech SDK's semantic-understanding result (not served by any
 * registry); the stand-in engine never produces one.
 */
public class USCUnderstanderResult {
}
