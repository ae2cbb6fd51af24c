/*
 * Plain holder for chart bounds, series names and a two-dimensional record array.
 */
package valrivia.tasktimer;

class ChartRecords{
    public int MinLength,//最短长度
            MaxLength,//最长长度
            MinHour,
            MaxHour;
    public String[] SeriesName;
    public RecordInfo[][] RI=null;
}
